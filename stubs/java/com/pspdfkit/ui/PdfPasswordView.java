// Stand-in for the PDF SDK type com.pspdfkit.ui.PdfPasswordView (only what the app and the SDK copy call).
package com.pspdfkit.ui;

public class PdfPasswordView {
}
