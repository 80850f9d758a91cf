// Stand-in for the PDF SDK type com.pspdfkit.framework.PdfDataProviderWrapper (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class PdfDataProviderWrapper {
    public PdfDataProviderWrapper() { }
    public PdfDataProviderWrapper(Object p0) { }
}
