package com.valnotix.adr.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.valnotix.adr.R;

/**
 * EditText that uses the app's font (R.string.font) or the font named by the font_name attribute
 * (the TextViewWithFont attribute), loaded from assets/fonts.
 */
public class EditTextWithFont extends EditText {
    public String FONT;

    public EditTextWithFont(Context context) {
        super(context);
        init(null, context);
    }

    public EditTextWithFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, context);
    }

    public EditTextWithFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, context);
    }

    private void init(AttributeSet attrs, Context context) {
        FONT = context.getResources().getString(R.string.font);

        useDefaultFont();
        if (attrs != null) {
            TypedArray a = getContext()
                    .obtainStyledAttributes(attrs, R.styleable.TextViewWithFont);

            String fontName = a.getString(R.styleable.TextViewWithFont_font_name);
            if (fontName != null) {
                Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName);
                setTypeface(myTypeface);
            }
            else {
                useDefaultFont();
            }

            a.recycle();
        }
        else {
            useDefaultFont();
        }
    }

    private void useDefaultFont() {
        if (!FONT.equals("default")) {
            Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + FONT);
            setTypeface(myTypeface);
        }
    }
}
