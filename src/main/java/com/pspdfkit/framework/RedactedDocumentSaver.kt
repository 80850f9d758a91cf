/*
 * Produces a Completable that writes the document, with its redactions applied, to an output URI
 * through PdfProcessor.
 */
package com.pspdfkit.framework

import android.net.Uri
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.document.processor.PdfProcessor
import com.pspdfkit.document.processor.PdfProcessorTask
import io.reactivex.Completable
import java.io.FileNotFoundException
import java.util.concurrent.Callable

internal class RedactedDocumentSaver(private val fragment: DocumentFragment,
                                    private val outputUri: Uri,
                                    private val document: PdfDocument) : Callable<Completable> {

    override fun call(): Completable {
        try {
            // Mode "w" opens the URI for writing, and a FileNotFoundException here becomes an
            // error Completable instead of a thrown exception.
            val os = fragment.requireContext().contentResolver.openOutputStream(outputUri, "w")

            // lastOrError waits for the processor stream's final emission and ignoreElement drops
            // it, leaving only completion or error.
            return PdfProcessor.processDocumentAsync(PdfProcessorTask.fromDocument(document).applyRedactions(), os).lastOrError().ignoreElement()
        } catch (e: FileNotFoundException) {
            return Completable.error(e)
        }
    }
}
