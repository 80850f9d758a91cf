// Stand-in for the PDF SDK type com.pspdfkit.document.sharing.SharingOptions (only what the app and the SDK copy call).
package com.pspdfkit.document.sharing;

import com.pspdfkit.document.processor.PdfProcessorTask;

public class SharingOptions {
    public SharingOptions(PdfProcessorTask.AnnotationProcessingMode p0) { }
    public static Object parsePageRange(String p0, Object p1) { return null; }
}
