// Stand-in for the PDF SDK type com.pspdfkit.document.processor.PdfProcessor (only what the app and the SDK copy call).
package com.pspdfkit.document.processor;

import io.reactivex.Flowable;
import java.io.File;
import java.io.OutputStream;

public class PdfProcessor {
    public static Flowable<PdfProcessor.ProcessorProgress> processDocumentAsync(PdfProcessorTask p0, File p1) { return Flowable.empty(); }
    public static Flowable<PdfProcessor.ProcessorProgress> processDocumentAsync(PdfProcessorTask p0, OutputStream p1) { return Flowable.empty(); }
    public static class ProcessorProgress {
        public ProcessorProgress() { }
        public ProcessorProgress(int p0, int p1) { }
    }
}
