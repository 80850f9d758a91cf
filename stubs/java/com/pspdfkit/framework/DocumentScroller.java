// Stand-in for the PDF SDK type com.pspdfkit.framework.DocumentScroller (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.widget.OverScroller;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.utils.Size;
import java.util.List;

/**
 * The eight-argument constructor stores nothing, so the public fields keep Java defaults; every
 * method with a result returns 0, false or null, and page, zoom and scroll requests do nothing.
 */
public class DocumentScroller {
    public float baseZoomScale;
    public int currentPage;
    public PdfDocument document;
    public DocumentView documentView;
    public int lastScrollX;
    public int lastScrollY;
    public List<Size> pageSizes;
    public boolean panningEnabled;
    public OverScroller scroller;
    public int viewHeight;
    public int viewWidth;
    public float zoomScale;
    public int zoomScrollX;
    public int zoomScrollY;
    public OverScroller zoomScroller;
    public boolean zooming;
    public DocumentScroller() { }
    public DocumentScroller(DocumentView p0, int p1, int p2, float p3, float p4, float p5, int p6, boolean p7) { }
    public void animateToPage(int p0, int p1, int p2, float p3, long p4) { }
    public void animateZoom(int p0, int p1, int p2, float p3, long p4) { }
    public void finishScroll(boolean p0) { }
    public boolean fling(int p0, int p1) { return false; }
    public int getCurrentPage() { return 0; }
    public int getPageForScroll(int p0, int p1) { return 0; }
    public int getPageOffset2(int p0) { return 0; }
    public int getPageScrollPosition(int p0) { return 0; }
    public Size getPageSize(int p0) { return null; }
    public int getScrollMaxX() { return 0; }
    public int getScrollMaxY() { return 0; }
    public int getScrollMinX() { return 0; }
    public int getScrollMinXForPage(int p0) { return 0; }
    public int getScrollMinY() { return 0; }
    public int getScrollMinYForPage() { return 0; }
    public int getScrollY() { return 0; }
    public int getZoomMaxX() { return 0; }
    public int getZoomMaxY() { return 0; }
    public int getZoomMinX() { return 0; }
    public int getZoomMinY() { return 0; }
    public void goToPage(Object p0) { }
    public boolean isAtMinimumZoom(boolean p0) { return false; }
    public void onScrollEnd() { }
    public boolean onScrollStart() { return false; }
    public boolean scrollToPage(int p0, int p1) { return false; }
}
