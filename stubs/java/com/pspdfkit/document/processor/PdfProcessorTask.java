// Stand-in for the PDF SDK type com.pspdfkit.document.processor.PdfProcessorTask (only what the app and the SDK copy call).
package com.pspdfkit.document.processor;

import com.pspdfkit.document.PdfDocument;

public class PdfProcessorTask {
    public PdfProcessorTask applyRedactions() { return null; }
    public static PdfProcessorTask fromDocument(PdfDocument p0) { return null; }
    public enum AnnotationProcessingMode {
        FLATTEN, KEEP;
    }
}
