// Stand-in for the PDF SDK type com.pspdfkit.bookmarks.Bookmark (only what the app and the SDK copy call).
package com.pspdfkit.bookmarks;

public class Bookmark {
    public boolean getName() { return false; }
    public int getPageIndex() { return 0; }
    public Object getUuid() { return null; }
}
