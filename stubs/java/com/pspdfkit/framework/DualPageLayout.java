// Stand-in for the PDF SDK type com.pspdfkit.framework.DualPageLayout (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.graphics.Matrix;
import android.graphics.RectF;
import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.utils.Size;
import java.util.List;

/**
 * The ten-argument constructor stores nothing, so zoom limits, page sizes and view size stay at
 * Java defaults; methods with a result return 0, false or null, and scroll, snap and zoom
 * scheduling do nothing; setZoomRequest leaves zoomRequest unset.
 */
public class DualPageLayout extends ZoomCommand {
    public float defaultZoom;
    public float maxZoom;
    public float minZoom;
    public List<Size> pageSizes;
    public int pageSpacing;
    public boolean touchActive;
    public DocumentView view;
    public int viewHeight;
    public int viewWidth;
    public ZoomCommand.ZoomRequest zoomRequest;
    public DualPageLayout() { }
    public DualPageLayout(DocumentView p0, int p1, int p2, float p3, float p4, float p5, int p6, boolean p7, boolean p8, boolean p9) { }
    public RectF clampToBounds(RectF p0) { return null; }
    public int getCenterPage() { return 0; }
    public float getDefaultZoom() { return 0f; }
    public int getLeftPageIndex(int p0) { return 0; }
    public int getPageAtScroll(int p0, int p1) { return 0; }
    public Matrix getPageMatrix(int p0, Object p1) { return null; }
    public int getPageOffsetX(int p0) { return 0; }
    public int getPageOffsetY(int p0) { return 0; }
    public RectF getPageRect(int p0) { return null; }
    public PageSide getPageSide(int p0) { return null; }
    public int getPageX(int p0) { return 0; }
    public int getPageY(int p0) { return 0; }
    public int getPairedPage(int p0) { return 0; }
    public int getPrimaryPageIndex(int p0) { return 0; }
    public int getScrollLimitX() { return 0; }
    public int getScrollLimitY() { return 0; }
    public float getSpreadHeight(int p0) { return 0f; }
    public float getSpreadWidth(int p0) { return 0f; }
    public float getZoomForPage(int p0) { return 0f; }
    public boolean isPageFitting() { return false; }
    public boolean isSinglePage(int p0) { return false; }
    public void onTouchEnd(boolean p0) { }
    public void onUp(boolean p0) { }
    public void runAfterScroll(Runnable p0) { }
    protected void scheduleScrollAt(int p0, int p1, int p2, float p3, long p4, long p5) { }
    public void scheduleSnap() { }
    public void scheduleZoomToRect(RectF p0, int p1, long p2) { }
    public void scrollBy(int p0, int p1, int p2) { }
    protected void scrollRectIntoView(RectF p0, int p1, long p2) { }
    public void scrollToPage(int p0, boolean p1) { }
    public void setZoomRequest(ZoomCommand.ZoomRequest p0) { }
    protected void zoomToRect(RectF p0, long p1) { }
}
