package com.valnotix.adr.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import com.valnotix.adr.R;

/**
 * Button that uses the app's font (R.string.font) or the font named by the font_name attribute
 * (the TextViewWithFont attribute), loaded from assets/fonts.
 */
public class ButtonWithFont extends Button {
    public ButtonWithFont(Context context) {
        super(context);
        applyFont(this, null);
    }

    public ButtonWithFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(this, attrs);
    }

    public ButtonWithFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(this, attrs);
    }

    /** Sets the font named by font_name, else R.string.font unless that is "default"; EditTextWithFont uses it too. */
    static void applyFont(TextView view, AttributeSet attrs) {
        Context context = view.getContext();
        String fontName = null;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewWithFont);
            fontName = a.getString(R.styleable.TextViewWithFont_font_name);
            a.recycle();
        }
        if (fontName == null) {
            fontName = context.getResources().getString(R.string.font);
        }
        if (!fontName.equals("default")) {
            view.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName));
        }
    }
}
