/*
 * Reacts to a Boolean emission: when true and the host fragment has an activity, it reloads the
 * document into the activity's coordinator at the same page, then updates the host state in every
 * case.
 */
package com.pspdfkit.framework

import com.pspdfkit.ui.DocumentDescriptor

import io.reactivex.functions.Consumer

internal class DocumentActivityConsumer<T> constructor(host: DocumentFragment, document: InternalDocument) : Consumer<Any> {

    private val host: DocumentFragment
    private val document: InternalDocument

    override fun accept(t: Any) {
        // Any non-Boolean value throws ClassCastException here.
        val hasActivity = t as Boolean
        val activity = this.host.getPdfActivity()

        if (hasActivity && activity != null) {
            // The page index is read before setDocument and restored after it, so the reload keeps
            // the current page.
            val currentPage = activity.getPageIndex()
            activity.getDocumentCoordinator().setDocument(DocumentDescriptor.fromDocument(this.document))
            activity.setPageIndex(currentPage)
        }

        this.host.updateState(false, 1)
    }

    init {
        this.host = host
        this.document = document
    }
}
