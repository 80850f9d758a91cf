// Stand-in for the PDF SDK type com.pspdfkit.framework.ZoomCommand (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.graphics.RectF;
import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.framework.views.page.PageLayout;

public class ZoomCommand {
    public float baseZoom;
    public InternalDocument document;
    public DocumentView documentView;
    public float maxZoom;
    public float minZoom;
    public boolean scrolling;
    public int viewHeight;
    public int viewWidth;
    public ZoomCommand() { }
    public ZoomCommand(DocumentView p0, int p1, int p2, float p3, float p4, float p5, int p6) { }
    public RectF alignRectToPage(RectF p0) { return null; }
    public void beginZoom(float p0, float p1, float p2) { }
    public void centerOn(int p0, int p1, int p2) { }
    public boolean computeScroll() { return false; }
    public void endZoom(float p0) { }
    public float getDefaultZoomScale() { return 0f; }
    public float getMaxZoom() { return 0f; }
    public float getMaxZoomScale() { return 0f; }
    public float getMinZoom() { return 0f; }
    public float getMinZoomScale() { return 0f; }
    public int getPageAt(int p0, int p1) { return 0; }
    public int getPageHeight(int p0) { return 0; }
    public int getPageLeft(int p0) { return 0; }
    public int getPageOffset(int p0) { return 0; }
    public int getPageScrollX(int p0) { return 0; }
    public int getPageScrollY(int p0) { return 0; }
    public int getPageTop(int p0) { return 0; }
    public Object getPdfToViewTransformation(int p0, Object p1) { return null; }
    public int getScrollRangeX() { return 0; }
    public int getScrollRangeY() { return 0; }
    public int getVisiblePageIndex() { return 0; }
    public RectF getVisibleRect() { return null; }
    public float getZoomScale(int p0) { return 0f; }
    public void goToPage(int p0) { }
    public boolean isZoomedIn() { return false; }
    public void layoutPage(PageLayout p0) { }
    public void measurePage(PageLayout p0, int p1, int p2) { }
    public void moveToPage(int p0, boolean p1) { }
    public boolean onDoubleTap(int p0, int p1) { return false; }
    public boolean onDown() { return false; }
    public void onGestureFinished() { }
    public boolean onScale(float p0, float p1, float p2) { return false; }
    public boolean onScaleBegin(float p0, float p1, float p2) { return false; }
    public void onScaleEnd(float p0) { }
    public void onScrollEnded(boolean p0) { }
    public void scaleBy(float p0, float p1, float p2) { }
    public void settlePage(boolean p0) { }
    public Object smoothScrollTo(int p0, int p1, int p2) { return null; }
    protected void zoomTo(int p0, int p1, int p2, float p3, long p4, long p5) { }
    public void zoomToPageRect(RectF p0, int p1, long p2) { }
    protected void zoomToRectClamped(RectF p0, int p1, long p2) { }
    public void zoomToRectIfNeeded(RectF p0, int p1, long p2, boolean p3) { }
    protected void zoomToRectUnclamped(RectF p0, long p1) { }
    public static class ZoomRequest {
        public int page;
        public RectF rect;
        public float zoom;
    }
}
