/*
 * Builds free text annotation views from the manager's context, configuration and current
 * document; with no document loaded, the !! throws.
 */
package com.pspdfkit.framework

internal class FreeTextViewFactory(private val viewManager: AnnotationViewManager) : ViewPool.Factory<FreeTextAnnotationView> {

    override fun create(): FreeTextAnnotationView {
        return FreeTextAnnotationView(viewManager.context, viewManager.pdfFragment.document!!, viewManager.configuration)
    }
}
