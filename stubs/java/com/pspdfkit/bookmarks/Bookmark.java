// Stand-in for the PDF SDK type com.pspdfkit.bookmarks.Bookmark (only what the app and the SDK copy call).
package com.pspdfkit.bookmarks;

public class Bookmark implements Comparable<Bookmark> {
    public int compareTo(Bookmark p0) { return 0; }
    public String getName() { return null; }
    public Integer getPageIndex() { return null; }
    public Object getUuid() { return null; }
}
