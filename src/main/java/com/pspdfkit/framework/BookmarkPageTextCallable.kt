/*
 * Fetches a bookmark's page text, turns line breaks into bullet separators, caches the text in the
 * renderer's page labels under the page index and returns it, or null without a page index.
 */
package com.pspdfkit.framework

import com.pspdfkit.bookmarks.Bookmark
import java.util.concurrent.Callable

internal class BookmarkPageTextCallable(private val renderer: BookmarkRenderer,
                                        private val bookmark: Bookmark) : Callable<String?> {
    override fun call(): String? {
        return bookmark.pageIndex?.let {
            // For example, "a\r\nb" becomes "a • b"; the single pass turns three spaces into two.
            val pageText = renderer.document!!.getPageText(it)
                    // replace line feed with special character
                    .replace("\n", " • ")
                    .replace("\r", "")
                    // cleanup whitespace
                    .replace("  ", " ")
            renderer.pageLabels!!.put(it, pageText)
            pageText
        }
    }
}
