package com.valnotix.adr.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that uses the app's font (R.string.font) or the font named by the font_name attribute
 * (the TextViewWithFont attribute), loaded from assets/fonts.
 */
public class EditTextWithFont extends EditText {
    public EditTextWithFont(Context context) {
        super(context);
        ButtonWithFont.applyFont(this, null);
    }

    public EditTextWithFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        ButtonWithFont.applyFont(this, attrs);
    }

    public EditTextWithFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ButtonWithFont.applyFont(this, attrs);
    }
}
