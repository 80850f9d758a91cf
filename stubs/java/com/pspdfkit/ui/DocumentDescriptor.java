// Stand-in for the PDF SDK type com.pspdfkit.ui.DocumentDescriptor (only what the app and the SDK copy call).
package com.pspdfkit.ui;

import com.pspdfkit.document.PdfDocument;

public class DocumentDescriptor {
    public static DocumentDescriptor fromDocument(PdfDocument p0) { return null; }
}
