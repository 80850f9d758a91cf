/*
 * Receives a loaded PdfDocument from an Rx stream and hands it to the fragment's onDocumentLoaded;
 * the cast throws if the document is not an InternalDocument.
 */
package com.pspdfkit.framework

import com.pspdfkit.document.PdfDocument
import io.reactivex.functions.Consumer

internal class DocumentLoadedConsumer(private val fragment: DocumentFragment) : Consumer<PdfDocument> {
    override fun accept(document: PdfDocument) {
        handleDocumentLoaded(fragment, document as InternalDocument)
    }

    private fun handleDocumentLoaded(fragment: DocumentFragment, document: InternalDocument) = fragment.onDocumentLoaded(document)
}
