package com.pspdfkit.framework

import android.content.Context
import android.graphics.Bitmap
import android.util.SparseArray
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.bookmarks.Bookmark
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.configuration.rendering.PageRenderConfiguration
import com.pspdfkit.framework.utilities.createPageRenderConfiguration
import com.pspdfkit.ui.drawable.PdfDrawable
import com.pspdfkit.ui.drawable.PdfDrawableProvider
import com.pspdfkit.utils.Size
import io.reactivex.Maybe

/**
 * Class for rendering page previews for Bookmarks.
 */
internal class BookmarkRenderer(private val pdfDocument: InternalDocument, internal val context: Context, configuration: PdfConfiguration) {

    /**
     * Read once from the configuration at construction; later configuration changes are not picked
     * up.
     */
    private val excludedAnnotationTypes: ArrayList<AnnotationType>
    private val drawableProviders = ArrayList<PdfDrawableProvider>()
    internal val renderConfiguration: PageRenderConfiguration
    private var dirty = false
    private var revision = 0
    internal val pageLabels: SparseArray<String>

    // Names the render and text callables use.
    val document: InternalDocument? get() = pdfDocument
    val excludedTypes: ArrayList<AnnotationType> get() = excludedAnnotationTypes

    val isDirty: Boolean
        get() = dirty

    init {

        renderConfiguration = createPageRenderConfiguration(configuration, pdfDocument)

        excludedAnnotationTypes = configuration.excludedAnnotationTypes
        this.pageLabels = SparseArray()
    }

    fun setDirty(dirty: Boolean) {
        this.dirty = dirty
        // Every call bumps the revision, even when the flag keeps its value, so a repeated
        // setDirty(false) still counts as a change.
        this.revision++
    }

    fun setDrawableProviders(providers: List<PdfDrawableProvider>) {
        this.drawableProviders.clear()
        // The provider list is replaced wholesale, not merged, and the revision moves so the new
        // set is observable.
        this.drawableProviders.addAll(providers)
        this.revision++
    }

    fun getRevision(): Int {
        return revision
    }

    fun getPageLabel(bookmark: Bookmark): String? {
        val index = bookmark.pageIndex
        // A bookmark without a page index yields null, as does an index with no stored label.
        return if (index != null) pageLabels.get(index) else null
    }

    /**
     * Renders a page preview for the Bookmark given with the size given.
     *
     * @return Maybe containing the thumbnail, or an empty Maybe.
     */
    fun renderThumbnail(bookmark: Bookmark, thumbnailSize: Size): Maybe<Bitmap> {
        // Deferred so nothing is rendered at call time; each subscription runs the render anew.
        return Maybe.defer<Bitmap>(BookmarkPageRenderCallable(this, bookmark, thumbnailSize))
    }

    fun loadBookmarkLabel(bookmark: Bookmark): Maybe<String> {
        // Runs on subscription; a null result from the callable completes the Maybe empty instead
        // of emitting.
        return Maybe.fromCallable<String>(BookmarkPageTextCallable(this, bookmark))
    }

    /**
     * Get a list of all drawables that need to be rendered for the given `pageIndex`.
     *
     * @param context   The context this is running in.
     * @param pageIndex The page index for which to get the drawables.
     * @return The drawables, or an empty list if no drawables need to be rendered for the page.
     */
    fun getDrawables(context: Context, pageIndex: Int): List<PdfDrawable> {
        val drawables = ArrayList<PdfDrawable>()
        for (drawableProvider in drawableProviders) {
            // Providers returning null for a page are skipped; drawables keep provider order.
            drawables.addAll(drawableProvider.getDrawablesForPage(context, pdfDocument, pageIndex) ?: continue)
        }
        return drawables
    }
}
