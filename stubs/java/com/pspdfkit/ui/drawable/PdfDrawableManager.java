// Stand-in for the PDF SDK type com.pspdfkit.ui.drawable.PdfDrawableManager (only what the app and the SDK copy call).
package com.pspdfkit.ui.drawable;

public interface PdfDrawableManager {
    void addDrawableProvider(PdfDrawableProvider p0);
    void removeDrawableProvider(PdfDrawableProvider p0);
}
