/*
 * Hands out reusable views for annotations and takes them back. convert picks a view pool by
 * annotation type, binds the annotation and tracks some of the views, while register returns a
 * view to its pool and stops tracking it. Seven pools, one per view kind, each start at
 * INITIAL_POOL_SIZE. The default pool takes any annotation that has an appearance stream generator
 * or whose type is not listed. isSupported limits new views by type and by the summed memory
 * estimate of the tracked views.
 */
package com.pspdfkit.framework

import android.content.Context
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.ui.PdfFragment

open class AnnotationViewManager(internal val context: Context,
                                     internal val pdfFragment: PdfFragment,
                                     internal val configuration: PdfConfiguration) : AnnotationConverter {

    companion object {
        // An initial capacity for views of specific type hosted in view pools.
        const val INITIAL_POOL_SIZE = 3

        /**
         * An annotation qualifies if it has an appearance stream generator, whatever its type, or
         * if AnnotationTypeSets accepts its type.
         */
        private fun isSupportedAnnotation(annotation: Annotation): Boolean {
            return annotation.appearanceStreamGenerator != null || AnnotationTypeSets.isSupported(annotation.type)
        }
    }

    private val notePool = ViewPool<NoteAnnotationView>(INITIAL_POOL_SIZE)
    private val soundPool = ViewPool<SoundAnnotationView>(INITIAL_POOL_SIZE)
    private val markupPool = ViewPool<DocumentLoader>(INITIAL_POOL_SIZE)
    private val defaultPool = ViewPool<AnnotationRenderer>(INITIAL_POOL_SIZE)
    private val freeTextPool = ViewPool<FreeTextAnnotationView>(INITIAL_POOL_SIZE)
    private val shapePool = ViewPool<AnnotationOverlayView>(INITIAL_POOL_SIZE)
    private val redactPool = ViewPool<RedactionPreviewAnnotationRenderer>(INITIAL_POOL_SIZE)

    /**
     * Holds only views that pass isTrackedView, from convert until register, and their memory
     * estimates feed the limit in isSupported.
     */
    protected val activeViews = ArrayList<AnnotationModel<out Annotation>>()

    /**
     * Sums approximateMemoryUsage over tracked views only, so a view adds nothing unless it is an
     * AnnotationRenderer or an AnnotationOverlayView.
     */
    private fun calculateMemoryUsage() = activeViews.sumBy { it.approximateMemoryUsage }

    override fun register(annotationView: AnnotationModel<out Annotation>) {
        // The first matching branch wins, so a view that is an instance of several listed types
        // goes back only to the earliest such pool, and a view that matches none is not pooled.
        when(annotationView) {
            is RedactionPreviewAnnotationRenderer -> redactPool.release(annotationView)
            is NoteAnnotationView -> notePool.release(annotationView)
            is SoundAnnotationView -> soundPool.release(annotationView)
            is FreeTextAnnotationView -> freeTextPool.release(annotationView)
            is DocumentLoader -> markupPool.release(annotationView)
            is AnnotationRenderer -> defaultPool.release(annotationView)
            is AnnotationOverlayView -> shapePool.release(annotationView)
        }

        // Untracking happens whichever pool took the view, so activeViews stays in step with what
        // convert added.
        if (isTrackedView(annotationView)) {
            activeViews.remove(annotationView)
        }
    }

    override fun isSupported(annotation: Annotation): Boolean {
        if (isSupportedAnnotation(annotation)) {
            // The sum is computed only for annotations that would otherwise be accepted.
            val memoryUsage = calculateMemoryUsage()
            Modules.getRenderingPolicy().refresh()
            // No further views of this kind once the tracked views use 512 MB or more.
            if (memoryUsage >= 512 * 1024 * 1024) {
                return false
            }
        }
        // Reached for supported annotations under the limit, which give true, and for unsupported
        // ones, which give false.
        return isSupportedAnnotation(annotation)
    }

    /**
     * Example: a HIGHLIGHT with no appearance stream generator comes from the markup pool, while
     * the same HIGHLIGHT with a generator, or any type not listed below, comes from the default
     * pool.
     */
    override fun convert(annotation: Annotation): AnnotationModel<out Annotation> {
        // We will be choosing specific data members declared by this class based on the type of the annotation.
        var model: AnnotationModel<out Annotation>? = null

        // An appearance stream generator skips type dispatch entirely, so such annotations always
        // get a view from the default pool.
        if (annotation.appearanceStreamGenerator == null) {
            when (annotation.type) {
                AnnotationType.NOTE, AnnotationType.FILE ->
                    model = notePool.acquire(NoteViewFactory(this))

                AnnotationType.SOUND ->
                    model = soundPool.acquire(SoundViewFactory(this))

                AnnotationType.FREETEXT ->
                    model = freeTextPool.acquire(FreeTextViewFactory(this))

                AnnotationType.HIGHLIGHT,
                AnnotationType.STRIKEOUT,
                AnnotationType.UNDERLINE,
                AnnotationType.SQUIGGLY ->
                    model = markupPool.acquire(MarkupViewFactory(this))

                AnnotationType.LINE,
                AnnotationType.POLYGON,
                AnnotationType.POLYLINE,
                AnnotationType.CIRCLE,
                AnnotationType.SQUARE,
                AnnotationType.INK ->
                    model = shapePool.acquire(ShapeViewFactory(this))

                AnnotationType.REDACT ->
                    model = redactPool.acquire(RedactViewFactory(this))
                else -> {}
            }
        }

        // When no specific type, we'll use the default annotation renderer.
        if (model == null) {
            model = defaultPool.acquire(DocumentComponentFactory(this))
        }

        // The pooled view's type argument is widened so it accepts the annotation, which relies on
        // the pool having been chosen by the annotation's type.
        @Suppress("UNCHECKED_CAST")
        val view = model as AnnotationModel<Annotation>
        view.setAnnotation(annotation)

        // Tracking starts after binding, so this view's memory estimate counts toward later
        // isSupported calls until register removes it.
        if (isTrackedView(model)) {
            activeViews.add(model)
        }

        return model
    }

    /**
     * Decides membership in activeViews; convert and register both use it, so additions and
     * removals match.
     */
    protected fun isTrackedView(annotationView: AnnotationModel<out Annotation>): Boolean {
        return annotationView is AnnotationRenderer || annotationView is AnnotationOverlayView
    }
}
