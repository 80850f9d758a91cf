package com.valnotix.adr.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that draws its text (icon code points) with the Font Awesome icon font from
 * assets/fonts. Without that asset the default typeface stays.
 */
public class FontAwesome extends TextView {
    private static final String FONT = "fonts/fontawesome-webfont.ttf";

    public FontAwesome(Context context) {
        super(context);
        init(context);
    }

    public FontAwesome(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FontAwesome(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        try {
            setTypeface(Typeface.createFromAsset(context.getAssets(), FONT));
        } catch (RuntimeException e) {
            // Font asset not found: the default typeface stays.
        }
    }
}
