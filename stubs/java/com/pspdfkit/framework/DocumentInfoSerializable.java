// Stand-in for the PDF SDK type com.pspdfkit.framework.DocumentInfoSerializable (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import com.pspdfkit.document.PdfDocument;

public interface DocumentInfoSerializable {
    default PdfDocument getDocument() { return null; }
    default int getPageIndex() { return 0; }
}
