// Stand-in for the PDF SDK type com.pspdfkit.document.processor.PdfProcessorException (only what the app and the SDK copy call).
package com.pspdfkit.document.processor;

public class PdfProcessorException extends Throwable {
    public PdfProcessorException() { }
    public PdfProcessorException(String p0) { }
}
