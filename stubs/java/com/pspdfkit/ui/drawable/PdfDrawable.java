// Stand-in for the PDF SDK type com.pspdfkit.ui.drawable.PdfDrawable (only what the app and the SDK copy call).
package com.pspdfkit.ui.drawable;

public class PdfDrawable {
}
