// Stand-in for the PDF SDK type com.pspdfkit.document.PdfValue (only what the app and the SDK copy call).
package com.pspdfkit.document;

public class PdfValue {
    public PdfValue() { }
    public PdfValue(Object p0) { }
    public String getString() { return null; }
}
