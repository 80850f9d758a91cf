/*
 * Supplies annotation renderers to a view pool, taking the context, configuration and document
 * from the annotation view manager on each create call.
 */
package com.pspdfkit.framework

import android.content.Context

import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.document.PdfDocument

internal class DocumentComponentFactory(private val provider: AnnotationViewManager) : ViewPool.Factory<AnnotationRenderer> {

    override fun create(): AnnotationRenderer {
        val context: Context = this.provider.context
        val configuration: PdfConfiguration = this.provider.configuration
        // Throws a NullPointerException if the fragment has no document yet.
        val document: PdfDocument = this.provider.pdfFragment.document!!
        return AnnotationRenderer(context, configuration, document)
    }
}
