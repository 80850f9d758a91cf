// Stand-in for the PDF SDK type com.pspdfkit.framework.DocumentLoader (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import com.pspdfkit.document.PdfDocument;

public class DocumentLoader {
    public Object prepareRender(PdfDocument p0, int p1) { return null; }
}
