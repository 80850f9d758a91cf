// Stand-in for the PDF SDK type com.pspdfkit.framework.ProgressDialogState (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.widget.ProgressBar;
import android.widget.TextView;
import java.text.NumberFormat;

public class ProgressDialogState {
    public String messagePattern;
    public TextView messageView;
    public NumberFormat percentFormat;
    public TextView percentView;
    public ProgressBar progressBar;
}
