/*
 * Copies each edit of the dialog's text field into the owner's inputText and then has the owner
 * refresh the dialog, so the refresh sees the current text.
 */
package com.pspdfkit.framework;

import androidx.appcompat.app.AlertDialog;

class DialogTextWatcher
extends TextWatcherAdapter {
    final AnnotationCreatorHost owner;
    final AlertDialog dialog;

    DialogTextWatcher(AnnotationCreatorHost owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        this.owner.inputText = charSequence.toString();
        AnnotationCreatorHost.updateDialog(this.owner, this.dialog);
    }
}
