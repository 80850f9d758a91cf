/*
 * Adapts native document-processing callbacks to an RxJava Flowable emitter. Progress callbacks
 * become ProcessorProgress items, completion completes the stream, and errors are logged and
 * emitted as PdfProcessorException. Cancellation is reported back to the native side through
 * isCanceled, which mirrors the emitter's cancelled state.
 */
package com.pspdfkit.framework;

import androidx.annotation.NonNull;

import com.pspdfkit.document.processor.PdfProcessor.ProcessorProgress;
import com.pspdfkit.document.processor.PdfProcessorException;
import com.pspdfkit.framework.jni.NativeProcessorDelegate;
import com.pspdfkit.framework.jni.NativeProcessorErrorType;
import com.pspdfkit.utils.PdfLog;

import io.reactivex.FlowableEmitter;

class ProcessorEmitterDelegate extends NativeProcessorDelegate {

    final FlowableEmitter<? super ProcessorProgress>        emitter;

    ProcessorEmitterDelegate( @NonNull FlowableEmitter<? super ProcessorProgress> emitter ) { this.emitter = emitter; }

    @Override public void completion( boolean success, String constraintLog ) { emitter.onComplete(); }

    @Override public void error( NativeProcessorErrorType type, String message ) {
        // Once the subscriber has cancelled, errors are dropped without logging instead of
        // reaching a cancelled emitter.
        if (emitter.isCancelled()) {
            return;
        }

        PdfLog.w("PSPDFKit.Processor", MessageBuilder.begin("Error while processing document [").append(type.toString()).append("] ").append(message).toString());
        emitter.onError(new PdfProcessorException(message));
    }

    @Override public boolean isCanceled() { return emitter.isCancelled(); }

    /**
     * Emits one item per callback, e.g. (3, 10) after three of ten pages.
     */
    @Override public void progress( int pagesDone, int pagesTotal ) { emitter.onNext(new ProcessorProgress(pagesDone, pagesTotal)); }

}
