// Stand-in for the PDF SDK type com.pspdfkit.ui.fonts.Font (only what the app and the SDK copy call).
package com.pspdfkit.ui.fonts;

public class Font {
    public String getName() { return null; }
}
