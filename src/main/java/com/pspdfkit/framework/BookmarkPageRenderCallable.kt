/*
 * Renders a thumbnail bitmap of a bookmark's page, scaled to fit inside the requested size while
 * keeping the page's aspect ratio. The render options come from the renderer's document, render
 * configuration, annotation types, page drawables and dirty flag.
 */
package com.pspdfkit.framework

import android.graphics.Bitmap
import android.graphics.Color
import com.pspdfkit.bookmarks.Bookmark
import com.pspdfkit.utils.Size
import io.reactivex.Maybe
import java.util.concurrent.Callable
import kotlin.math.min

internal class BookmarkPageRenderCallable(private val renderer: BookmarkRenderer,
                                          private val bookmark: Bookmark,
                                          private val size: Size) : Callable<Maybe<Bitmap>> {
    override fun call(): Maybe<Bitmap> {
        val pageIndex = bookmark.pageIndex
        // A bookmark without a page index yields an empty Maybe instead of a bitmap.
        return if (pageIndex != null) {
            val pageSize = renderer.document!!.getPageSize(pageIndex)
            // Scale the page to fit into the requested size.
            val scale = min(size.width / pageSize.width, size.height / pageSize.height)
            // For example, a 600×800 page in a 300×300 size gives scale min(0.5, 0.375) = 0.375,
            // so 225×300 pixels; toInt truncates any fraction.
            val width = (pageSize.width * scale).toInt()
            val height = (pageSize.height * scale).toInt()
            // Build render options.
            val renderOptions = FullPageRenderOptionsBuilder(renderer.document!!, pageIndex)
                    .setQuality(10)
                    .applyConfiguration(renderer.renderConfiguration!!)
                    .setWidth(width)
                    .setHeight(height)
                    .setFormRequiredFieldBorderColor(Color.TRANSPARENT)
                    .setAnnotationTypes(renderer.excludedTypes)
                    .setDrawables(renderer.getDrawables(renderer.context, pageIndex))
                    .setRedactionPreviewEnabled(renderer.isDirty)
                    .build()
            // The render result is converted to a Maybe so both branches return the same type.
            PageRenderer.render(renderOptions).toMaybe()
        } else Maybe.empty()
    }
}
