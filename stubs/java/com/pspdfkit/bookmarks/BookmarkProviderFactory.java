// Stand-in for the PDF SDK type com.pspdfkit.bookmarks.BookmarkProviderFactory (only what the app and the SDK copy call).
package com.pspdfkit.bookmarks;

import com.pspdfkit.framework.InternalBookmarkProvider;
import com.pspdfkit.framework.InternalDocument;

public class BookmarkProviderFactory {
    public static InternalBookmarkProvider fromInternalDocument(InternalDocument p0) { return null; }
}
