// Stand-in for the PDF SDK type com.pspdfkit.ui.fonts.Font (only what the app and the SDK copy call).
package com.pspdfkit.ui.fonts;

import android.graphics.Typeface;

public class Font {
    public Typeface getDefaultTypeface() { return null; }
    public String getName() { return null; }
}
