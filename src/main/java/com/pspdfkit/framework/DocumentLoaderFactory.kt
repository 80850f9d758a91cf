/*
 * Pool factory that builds each DocumentLoader from the manager's context, configuration and
 * document, which must already be loaded.
 */
package com.pspdfkit.framework

internal class DocumentLoaderFactory<T>(private val source: AnnotationViewManager): ViewPool.Factory<DocumentLoader> {
    override fun create(): DocumentLoader {
        return DocumentLoader(source.context, source.configuration, source.pdfFragment.document!!)
    }
}
