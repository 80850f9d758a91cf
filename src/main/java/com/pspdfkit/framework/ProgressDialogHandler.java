/*
 * Refreshes a progress dialog's two text views from the shared ProgressDialogState on any message
 * it receives, reading the current progress and the maximum straight from the progress bar.
 */
package com.pspdfkit.framework;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

/**
 * Updates the progress and percentage text of a progress dialog.
 */
class ProgressDialogHandler extends Handler {
    final ProgressDialogState holder;

    ProgressDialogHandler(ProgressDialogState state) {
        this.holder = state;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        int curProgress = this.holder.progressBar.getProgress();
        int max = this.holder.progressBar.getMax();
        if (this.holder.messagePattern != null) {
            String progressText = this.holder.messagePattern;
            // The pattern receives the current progress first and the maximum second, for example
            // 30 and 120; a null pattern clears the text.
            this.holder.messageView.setText(String.format(progressText, curProgress, max));
        } else {
            this.holder.messageView.setText("");
        }

        if (this.holder.percentFormat != null) {
            // The fraction is computed in double, so 30 of 120 gives 0.25 for percentFormat; a
            // maximum of 0 gives NaN or infinity instead of throwing.
            String percentText = this.holder.percentFormat.format((double) curProgress / (double) max);
            SpannableString percentSpan = new SpannableString(percentText);
            percentSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, percentSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.holder.percentView.setText(percentSpan);
        } else {
            this.holder.percentView.setText("");
        }
    }
}
