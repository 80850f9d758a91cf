/*
 * TextWatcher base class whose only job for subclasses is validate: after each change it passes
 * the watched view and the view's full current text to validate, while the other callbacks are
 * final no-ops.
 */
package com.valnotix.adr.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Allows validation of the contents of an EditText
 */
public abstract class TextValidator implements TextWatcher {
    private TextView textView;

    public TextValidator(TextView textView) {
        this.textView = textView;
    }

    public abstract void validate(TextView textView, String text);

    @Override
    final public void afterTextChanged(Editable s) {
        // The text comes from the stored view rather than from the Editable, so the watcher should
        // be attached to the same view it was built with.
        String text = textView.getText().toString();
        validate(textView, text);
    }

    @Override
    final public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    final public void onTextChanged(CharSequence s, int start, int before, int count) { }
}
