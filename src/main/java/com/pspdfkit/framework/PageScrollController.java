/*
 * Lays out and moves the pages of a document view made of one- or two-page spreads in response to
 * drags, flings, pinch zoom, double taps and programmatic zoom requests. Two scrollers work
 * together: overScroller moves the view's own scroll position between spreads, while scroller
 * animates offsetX and offsetY, which place the current spread inside the view. computeScroll
 * advances both and lays out the current spread's pages again. Only the current spread
 * (currentPage and its paired page) uses zoomScale and the offsets; every other page is laid out
 * at defaultZoom and centered, so setCurrentPage resets zoom and offsets whenever the spread
 * changes. pendingSnap defers choosing the current page until touch ends and scrolling settles.
 */
package com.pspdfkit.framework;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.OverScroller;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.pspdfkit.framework.utilities.CommonUtils;
import com.pspdfkit.framework.utilities.GeometryUtils;
import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.framework.views.utils.ZoomAnimator;

/**
 * Abstract base class for scrolling and zooming the page spreads of a {@link DocumentView}.
 *
 * This class provides the implementation for zooming, scrolling and snapping to pages.
 */
abstract class PageScrollController extends DualPageLayout {

    /**
     * Pinch focus when the pinch began, in page coordinates; onScale measures how far the focus
     * has moved from it.
     */
    private final PointF focusStart = new PointF();
    private final PointF focusCurrent = new PointF();
    private final Matrix transformMatrix = new Matrix();

    /**
     * View scroll position captured on each onDown.
     */
    int savedScrollX;
    int savedScrollY;
    /**
     * overScroller drives the view's scroll position, and scroller drives offsetX and offsetY;
     * both use a linear interpolator.
     */
    OverScroller overScroller;
    Scroller scroller;
    private ZoomAnimator animator;

    protected int currentPage = 0;
    /**
     * Position of the current spread's left or single page inside the view, before the page's own
     * offset is added; it goes negative when a zoomed spread is wider or taller than the view.
     */
    int offsetX;
    int offsetY;
    float zoomScale = defaultZoom;
    /**
     * Updated from the page-alignment checks in computeScroll and onUp; while false, double taps
     * are ignored and scroller offsets are not applied.
     */
    boolean scrollEnabled = true;
    boolean pinching;
    /**
     * True when a pinch starts with the page already at its scroll position, or when a click lands
     * while a zoom animation is running; reset in onScaleEnd. While true, scroller offsets are
     * applied without clamping.
     */
    private boolean pageFitting = false;
    /**
     * Set when a touch or pinch ends; computeScroll consumes it by recomputing currentPage with
     * computeSnapPage.
     */
    private boolean pendingSnap = false;

    PageScrollController(DocumentView view,
            int viewWidth,
            int viewHeight,
            float windowMultiplier,
            float minZoom,
            float maxZoom,
            int pageSpacing,
            boolean rtl,
            boolean firstPageShown,
            boolean showScrollbars) {

        super(view, viewWidth, viewHeight, windowMultiplier, minZoom, maxZoom, pageSpacing, rtl, firstPageShown, showScrollbars);

        overScroller = new OverScroller(view.getContext(), new LinearInterpolator());
        scroller = new Scroller(view.getContext(), new LinearInterpolator());

        animator = new ZoomAnimator(view, this);

        if (getPageSide(0) != PageSide.LEFT) {
            // A single page is centered horizontally; for example, viewWidth 1080 and page width
            // 800 give offsetX 140. A left page centers the whole spread plus its spacing instead.
            offsetX = Math.max((viewWidth - getPageWidth(0)) / 2, 0);
        } else {
            offsetX = (int) Math.max((viewWidth - getSpreadWidth(0) * windowMultiplier - this.pageSpacing) / 2f, 0f);
        }
        int scaledPageHeight = (int) (getSpreadHeight(0) * windowMultiplier);
        // Centers the spread vertically, then adds half the gap between the spread height and page
        // 0's height so that a shorter page sits centered in the spread; for example, viewHeight
        // 2000, spread 1200 and page 1000 give 400 + 100 = 500.
        offsetY = Math.max(0, (viewHeight - scaledPageHeight)/2) + (scaledPageHeight - getPageHeight(0))/2;
    }

    /**
     * Computes the page that should become current when the touch is released.
     */
    private int computeSnapPage() {
        // When zoomed in, prefer the paired page once the left page's right edge has moved
        // to or past the center of the view.
        int currentLeftPage = getLeftPageIndex(currentPage);

        int pairedPage = getPairedPage(currentLeftPage);
        // With no paired page (-1), or at default zoom within a tolerance of 0.01, the left page
        // stays current.
        if (pairedPage == -1 || zoomScale <= getDefaultZoom() + 0.01f) {
            return currentLeftPage;
        }

        boolean snapToPaired;
        // Both branches test whether the left page's right edge, width plus offsetX, is at or left
        // of the view center; for example, width 600, offsetX -200 and viewWidth 1000 give 600 <=
        // 700, so the paired page is chosen.
        if (offsetX > 0) {
            snapToPaired = getPageWidth(currentLeftPage) + offsetX <= viewWidth / 2;
        } else {
            snapToPaired = getPageWidth(currentLeftPage) <= -offsetX + viewWidth / 2;
        }
        return snapToPaired ? pairedPage : currentLeftPage;
    }

    @Override
    public abstract int getCenterPage();

    /**
     * Returns smallest allowed x offset of the current spread.
     */
    int getMinScrollX() {
        // Negative when the scaled spread is wider than the view; for example, a view of 1000 and
        // a spread of 1500 give -500, and a spread that fits gives 0.
        return (int)Math.min(viewWidth - getSpreadWidth(currentPage) * zoomScale - (isSinglePage(currentPage) ? 0 : pageSpacing), 0f);
    }

    /**
     * Returns largest allowed x offset of the current spread.
     */
    int getMaxScrollX() {
        // The horizontal slack when the spread fits, otherwise 0; for example, a view of 1000 and
        // a spread of 800 give 200.
        return (int)Math.max(viewWidth - getSpreadWidth(currentPage) * zoomScale - (isSinglePage(currentPage) ? 0 : pageSpacing), 0f);
    }

    /**
     * Returns smallest allowed y offset of the current spread.
     */
    int getMinScrollY() {
        // Same as getMinScrollX for height, with no spacing term.
        return (int)Math.min(viewHeight - getSpreadHeight(currentPage) * zoomScale, 0f);
    }

    /**
     * Returns largest allowed y offset of the current spread.
     */
    int getMaxScrollY() {
        return (int)Math.max(viewHeight - getSpreadHeight(currentPage) * zoomScale, 0f);
    }

    private boolean isCurrentSpread(int page) {
        int current = currentPage;
        return page == current || page == getPairedPage(current);
    }

    @Override
    public int getPageX(int page) {
        // The X coordinate is not always equal. There are different x values for left and right pages:
        //  - Left page: Use the spread offset to lay out the page
        //  - Right page: Shift the page by [left-page-width + page-spacing] relative to the left page.
        boolean isCurrentSpread = isCurrentSpread(page);
        int pageX;
        switch (getPageSide(page)) {
            case LEFT:
                pageX = isCurrentSpread ? offsetX : (int) Math.max((viewWidth - getSpreadWidth(page) * defaultZoom - pageSpacing) / 2f, 0f);
                break;
            case RIGHT:
                // Starts from the left page's x without its own offset, then adds that page's
                // width and the spacing; the recursion goes one level down because the page before
                // a right page is its left page.
                pageX = pageSpacing + getPageX(page - 1) - getPageOffsetX(page - 1) + getPageWidth(page - 1);
                break;
            default:
                pageX = isCurrentSpread ? offsetX : Math.max((viewWidth - getPageWidth(page)) / 2, 0);
                break;
        }
        return getPageOffsetX(page) + pageX;
    }

    @Override
    public int getPageY(int page) {
        boolean isCurrentSpread = isCurrentSpread(page);
        int scaledPageHeight = (int) (getSpreadHeight(page) * (isCurrentSpread ? zoomScale : defaultZoom));
        // The current spread uses offsetY; other spreads are centered at defaultZoom. A page
        // shorter than its spread is centered within it.
        int pageY = (isCurrentSpread ? offsetY : Math.max(0, (viewHeight - scaledPageHeight)/2)) + (scaledPageHeight - getPageHeight(page))/2;
        return getPageOffsetY(page) + pageY;
    }

    public int getPageWidth(int page) {
        // Current-spread pages grow with zoomScale and all others stay at defaultZoom, so
        // measurePage and layoutPage must run again whenever the current spread or its zoom
        // changes.
        return (int)(pageSizes.get(page).width * (isCurrentSpread(page) ? zoomScale : defaultZoom));
    }

    @Override
    public int getPageHeight(int page) {
        return (int)(pageSizes.get(page).height * (isCurrentSpread(page) ? zoomScale : defaultZoom));
    }

    @Override
    public float getZoomForPage(int page) {
        return isCurrentSpread(page) ? zoomScale : defaultZoom;
    }

    @Override
    public void goToPage(int page) {
        scrollToPage(
                page,
                // Only animate the page change if it's near the current page.
                Math.abs(page - currentPage) <= 4
        );
    }

    void setCurrentPage(int page) {
        // A page inside the current spread only moves currentPage; zoom and offsets are kept.
        boolean hasChanged = !isCurrentSpread(page);
        if (hasChanged) {
            // The zoom is reset and the offsets are taken while currentPage still names the old
            // spread, so getPageX and getPageY use the centered default layout for the new page;
            // subtracting the page offsets leaves the in-spread position.
            zoomScale = defaultZoom;
            int leftPage = getLeftPageIndex(page);
            int centerPage = getPrimaryPageIndex(page);
            offsetX = getPageX(leftPage) - getPageOffsetX(leftPage);
            offsetY = getPageY(centerPage) - getPageOffsetY(centerPage);
        }

        int oldCurrentPage = currentPage;
        currentPage = page;

        // The old spread's pages are no longer current, so they are measured and laid out again at
        // defaultZoom in their centered places.
        if (hasChanged) {
            // Re-measure and re-layout the pages of the previous spread.
            PageLayout leftPageView = view.getPageLayout(oldCurrentPage);
            if (leftPageView != null) {
                measurePage(leftPageView, View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
                layoutPage(leftPageView);
            }

            PageLayout rightPageView = view.getPageLayout(getPairedPage(oldCurrentPage));
            if (rightPageView != null) {
                measurePage(rightPageView, View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
                layoutPage(rightPageView);
            }
        }
    }

    @Override
    public boolean isPageFitting() {
        return pageFitting;
    }

    @Override
    public boolean onDown() {
        pinching = false;
        touchActive = true;
        // Stops a running fling so the new touch takes over from the current scroll position.
        overScroller.forceFinished(true);
        savedScrollX = view.getScrollX();
        savedScrollY = view.getScrollY();
        return true;
    }

    @Override
    public void measurePage(PageLayout pageLayout, int widthMode, int heightMode) {
        int page = pageLayout.getState().getPageIndex();
        // Size comes from getPageWidth and getPageHeight, so it follows the zoom rule for current
        // and other spreads.
        int controlPageWidth = getPageWidth(page);
        int controlPageHeight = getPageHeight(page);
        pageLayout.measure(
                View.MeasureSpec.makeMeasureSpec(controlPageWidth, widthMode),
                View.MeasureSpec.makeMeasureSpec(controlPageHeight, heightMode));
    }

    @Override
    public void layoutPage(PageLayout pageLayout) {
        int pageNumber = pageLayout.getState().getPageIndex();
        final int left = getPageX(pageNumber);
        final int top = getPageY(pageNumber);
        final int right = left + getPageWidth(pageNumber);
        final int bottom = top + getPageHeight(pageNumber);
        pageLayout.layout(left, top, right, bottom);
    }

    @Override
    public boolean onDoubleTap(int x, int y) {
        if (!scrollEnabled) {
            return false;
        }
        touchActive = false;

        int nextPage = getPairedPage(currentPage);

        // At default zoom the page views under the tap get the first chance to zoom to a rect, the
        // current page first and then the paired page.
        if (zoomScale == defaultZoom) {
            if (tryDoubleTapZoom(currentPage, x, y)) {
                // Event was handled by view under cursor.
                return true;
            }

            if (nextPage != -1) {
                if (tryDoubleTapZoom(nextPage, x, y)) {
                    // Event was handled by view under cursor.
                    return true;
                }
            }
        }

        // Zooms back to default. Each pivot is computed from the unzoomed spread centered in the
        // view and the current scaled spread, so the spread returns toward its centered place; a
        // spread taller than the view pivots on the tap's y instead.
        if (zoomScale != defaultZoom) {
            float offsetPageWidth = getSpreadWidth(currentPage) + (isSinglePage(currentPage) ? 0 : pageSpacing);
            float offsetPageHeight = getSpreadHeight(currentPage);
            int scrollX = offsetX, scrollY = offsetY;
            float startX = (viewWidth - offsetPageWidth) / 2;
            float startY = (viewHeight - offsetPageHeight) / 2;

            int pivotX = ZoomAnimator.computePivot((int)startX, (int) (startX + offsetPageWidth), scrollX, (int) (scrollX + offsetPageWidth * zoomScale));
            int pivotY = ZoomAnimator.computePivot((int)startY, (int) (startY + offsetPageHeight), scrollY, (int) (scrollY + offsetPageHeight * zoomScale));
            if (offsetPageHeight > viewHeight) {
                pivotY = y;
            }
            animator.startZoomAnimation(pivotX, pivotY, zoomScale, defaultZoom, 250L);
        } else {
            // Zooms in by 2.5. Scaling by s about pivot p moves the left edge to p + (offsetX - p)
            // * s, which reaches 0 or less only when p >= offsetX * s / (s - 1); for example, s =
            // 2.5 and offsetX 100 give minX 166. The tap is clamped into that range, and if the
            // range is empty the view center is used.
            float targetZoom = zoomScale * 2.5f;
            float offsetFactor = targetZoom / (targetZoom - 1.0f);
            int minX = (int) (offsetX * offsetFactor);
            int maxX = viewWidth - minX;
            int targetX = minX >= maxX ? viewWidth / 2 : FragmentHelper.clamp(x, minX, maxX);
            int minY = (int) (offsetY * offsetFactor);
            int maxY = viewHeight - minY;
            int targetY = minY >= maxY ? viewHeight / 2 : FragmentHelper.clamp(y, minY, maxY);
            animator.startZoomAnimation(targetX, targetY, zoomScale, targetZoom, 250L);
        }
        return true;
    }

    protected void scrollToRect(RectF rect, int page, long duration) {
        PageSide side = getPageSide(page);
        boolean isRightSide = side == PageSide.RIGHT;

        // A right page is shifted back by the spacing here, and the spacing divided by the target
        // scale is added to the x pivot below.
        int pageX = getPageX(page) - getPageOffsetX(page) - (isRightSide ? pageSpacing : 0);
        int pageY = getPageY(page) - getPageOffsetY(page);
        int xStart = ZoomAnimator.computePivot((int) rect.left + pageX, (int) rect.right + pageX, 0, viewWidth);
        int yStart = ZoomAnimator.computePivot((int) rect.top + pageY, (int) rect.bottom + pageY, 0, viewHeight);

        // The target scale makes the rect fill the view width; for example, zoomScale 1, viewWidth
        // 1000 and a rect 250 wide give 4.
        float targetScale = zoomScale * viewWidth / rect.width();
        animator.startZoomAnimation(xStart + (isRightSide ? pageSpacing / targetScale : 0f), yStart, zoomScale, targetScale, duration);
    }

    @Override
    public void scrollToPage(int page, boolean isVisible) {
        // The current spread is switched first so that the offsets and page positions used below
        // belong to the target spread.
        setCurrentPage(page);

        int scrollLeftPage = getLeftPageIndex(page);
        // If the view is not yet at the page, overScroller scrolls from its current position to
        // the page offset clamped to the scroll limits, taking 250 ms when visible and 0
        // otherwise; if it is already there, the spread is only centered.
        if (!scrollPageInto(scrollLeftPage, false)) {
            int currentScrollX = overScroller.getCurrX();
            int currentScrollY = overScroller.getCurrY();
            int endScrollX = FragmentHelper.clamp(getPageOffsetX(scrollLeftPage), 0, getScrollLimitX());
            int endScrollY = FragmentHelper.clamp(getPageOffsetY(scrollLeftPage), 0, getScrollLimitY());
            overScroller.startScroll(currentScrollX, currentScrollY, endScrollX - currentScrollX, endScrollY - currentScrollY, isVisible ? 250 : 0);
            ViewCompat.postInvalidateOnAnimation(view);
        } else {
            alignCurrentPage(true);
        }
    }

    private void applyZoomTarget(ZoomCommand.ZoomRequest zoomRequest) {
        // A request at default zoom skips zooming and is only marked applied.
        if (zoomRequest.zoom != defaultZoom) {
            PointF center = CommonUtils.getRectCenter(zoomRequest.rect);
            GeometryUtils.applyMatrix(center, getPageMatrix(zoomRequest.page, null));
            // A rect the size of the view divided by the zoom, centered on the request rect, is
            // kept inside the spread and shown with no animation; for example, a view of 1000 by
            // 2000 at zoom 2 gives 500 by 1000.
            int pageWidth = (int) (viewWidth / zoomRequest.zoom);
            int pageHeight = (int) (viewHeight / zoomRequest.zoom);
            RectF rect = new RectF(center.x - pageWidth / 2, center.y - pageHeight / 2, center.x + pageWidth / 2, center.y + pageHeight / 2);
            animateRectIntoView(clampToBounds(rect), currentPage, 0, false);
        }

        // Clears and reports the request only if it is still the pending one, so a request
        // replaced by a newer setZoomRequest is not reported.
        if (this.zoomRequest == zoomRequest) {
            this.zoomRequest = null;
            view.onZoomRequestApplied(zoomRequest);
        }
    }

    @Override
    public void onTouchEnd(boolean isClick) {
        if (isClick) {
            // A click during a running zoom animation keeps pageFitting set.
            pageFitting = !animator.isFinished();
            touchActive = false;
            pendingSnap = true;
            scheduleSnap();
        }
    }

    @Override
    public boolean computeScroll() {
        // While the finger is down, currentPage is recomputed on every pass when not fitting or
        // when a snap is pending.
        if ((!pageFitting || pendingSnap) && touchActive) {
            // While touching, keep the current page locked to the page that would be snapped to.
            pendingSnap = false;
            currentPage = computeSnapPage();
        }

        // A running fling is clamped to the scroll limits, applied to the view and used to update
        // the current page; true means still animating.
        if (overScroller.computeScrollOffset()) {
            int x = FragmentHelper.clamp(overScroller.getCurrX(), 0, getScrollLimitX());
            int y = FragmentHelper.clamp(overScroller.getCurrY(), 0, getScrollLimitY());
            view.scrollTo(x, y);
            int pageAtScroll = getPageAtScroll(x, y);
            view.updateCurrentPage(pageAtScroll);
            return true;
        } else {
            int pageAtScroll = getPageAtScroll(view.getScrollX(), view.getScrollY());
            int pairedPage = getPairedPage(pageAtScroll);
            boolean firstWasCurrent = currentPage == pageAtScroll;
            // Checks whether the settled scroll position lands on the current spread, either page;
            // -1 means there is no paired page.
            boolean secondWasCurrent = currentPage == pairedPage && pairedPage != -1;
            // scrollEnabled becomes true only when that page sits exactly at the scroll position,
            // because isFling is false and no scroll is started.
            scrollEnabled = scrollPageInto(pageAtScroll, false);

            // The scroll settled on another spread, so that spread becomes current and is redrawn.
            if (scrollEnabled && !firstWasCurrent && !secondWasCurrent) {
                setCurrentPage(pageAtScroll);
                view.updateVisiblePages();
                ViewCompat.postInvalidateOnAnimation(view);
            } else {
                view.updateVisiblePages();
                if (scroller.computeScrollOffset() && scrollEnabled) {
                    // During a pinch the offsets follow the scroller unclamped; otherwise they
                    // stay within the current spread's min and max scroll range. Both pages are
                    // laid out again at the new offsets.
                    if (pageFitting) {
                        offsetX = scroller.getCurrX();
                        offsetY = scroller.getCurrY();
                    } else {
                        offsetX = FragmentHelper.clamp(scroller.getCurrX(), getMinScrollX(), getMaxScrollX());
                        offsetY = FragmentHelper.clamp(scroller.getCurrY(), getMinScrollY(), getMaxScrollY());
                    }

                    PageLayout leftPageView = view.getPageLayout(currentPage);
                    if (leftPageView != null) {
                        layoutPage(leftPageView);
                    }
                    PageLayout rightPageView = view.getPageLayout(getPairedPage(currentPage));
                    if (rightPageView != null) {
                        layoutPage(rightPageView);
                    }
                    return true;
                } else if (!pageFitting && pendingSnap) {
                    pendingSnap = false;
                    currentPage = computeSnapPage();
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Centers the current spread in the view if it is smaller than the view.
     * Returns true if no alignment was necessary.
     */
    boolean alignCurrentPage(boolean animate) {
        return scrollToCenter(animate, true);
    }

    @Override
    public void onUp(boolean isFinal) {
        // Advances the scroll once; the result tells whether a fling or offset animation is still
        // running.
        boolean fling = computeScroll();
        boolean needsCenter = !alignCurrentPage(false);
        // When motion has stopped or the spread needs centering, and no pinch fit is active, the
        // view scrolls to the page under the scroll position and then centers the spread; isFinal
        // selects 250 ms or an immediate move.
        if ((!fling || needsCenter) && !pageFitting) {
            if (touchActive) {
                // still down
                return;
            }

            // Scroll to the page at the current scroll position, then center the spread.
            scrollEnabled = scrollToPageOffset(getPageAtScroll(view.getScrollX(), view.getScrollY()), true, isFinal);

            scrollToCenter(!pageFitting, isFinal);
        }
    }

    @Override
    public boolean onScaleBegin(float scaleFactor, float focusX, float focusY) {
        pinching = true;
        // Records whether the current page is already in place; the method returns the same flag.
        pageFitting = scrollPageInto(currentPage, false);
        focusStart.set(focusX, focusY);
        // The focus is mapped into page coordinates with the inverse of the current page
        // transformation.
        view.getPageTransformation(currentPage, transformMatrix, true);
        GeometryUtils.applyInverseMatrix(focusStart, transformMatrix);
        return pageFitting;
    }

    @Override
    protected void scrollRectIntoView(RectF boundingBox, int page, long duration) {
        animateRectIntoView(boundingBox, page, duration, true);
    }

    private void animateRectIntoView(RectF boundingBox, int page, long duration, boolean contain) {
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);

        // The box is moved from page-relative to spread coordinates by adding the page's position
        // without its own offset; the passed RectF is changed in place.
        int pageX = getPageX(page) - getPageOffsetX(page);
        int pageY = getPageY(page) - getPageOffsetY(page);
        boundingBox.left += pageX;
        boundingBox.right += pageX;
        boundingBox.top += pageY;
        boundingBox.bottom += pageY;

        if (contain) {
            clampRectToPage(boundingBox, page);
        }

        animator.startZoomToRect(viewRect, boundingBox, zoomScale, duration);
    }

    private boolean tryDoubleTapZoom(int page, int x, int y) {
        PageLayout pageView = (view.getPageLayout(page));
        if (pageView == null) return false;
        int scrollX = view.getScrollX();
        int scrollY = view.getScrollY();
        // Tap coordinates become page-local by adding the view scroll and subtracting the page's
        // origin.
        RectF bbox = pageView.getZoomRectAt(scrollX + x - getPageX(page), scrollY + y - getPageY(page));
        if (bbox != null) {
            scrollToRect(bbox, page, 250L);
            return true;
        }
        return false;
    }

    @Override
    public boolean onScale(float scale, float focusX, float focusY) {
        float newZoomingScale = zoomScale * scale;
        // Clamped to the zoom range; if clamping leaves the zoom unchanged, nothing is laid out
        // and true is still returned.
        newZoomingScale = FragmentHelper.clamp(newZoomingScale, minZoom, maxZoom);
        if (newZoomingScale == zoomScale) {
            return true;
        }
        zoomScale = newZoomingScale;

        focusCurrent.set(focusX, focusY);

        view.getPageTransformation(currentPage, transformMatrix, true);
        GeometryUtils.applyInverseMatrix(focusCurrent, transformMatrix);
        // The focus drift since onScaleBegin, in page coordinates, is mapped again to get the
        // offset change; the y component is negated.
        int scrollX = (int)GeometryUtils.applyInverseMatrix(focusCurrent.x - focusStart.x, transformMatrix);
        int scrollY = (int)-GeometryUtils.applyInverseMatrix(focusCurrent.y - focusStart.y, transformMatrix);

        PageLayout leftPageView = view.getPageLayout(currentPage);
        if (leftPageView != null) {
            measurePage(leftPageView, View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
            layoutPage(leftPageView);
            leftPageView.onZoomChanged();
            ViewCompat.postInvalidateOnAnimation(view);
        }

        PageLayout rightPageView = view.getPageLayout(getPairedPage(currentPage));
        if (rightPageView != null) {
            measurePage(rightPageView, View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
            layoutPage(rightPageView);
            rightPageView.onZoomChanged();
            ViewCompat.postInvalidateOnAnimation(view);
        }

        // With duration 0 the scroller finishes at once, so the next computeScroll reads the final
        // values once and applies offsetX plus the drift.
        scroller.startScroll(offsetX, offsetY, scrollX, scrollY, 0);
        return true;
    }

    /**
     * Returns true if the given page is already at its scroll position; optionally starts scrolling to it.
     */
    private boolean scrollPageInto(int page, boolean isFling) {
        // Every call in this class passes false, so it only checks whether the page is at its
        // scroll position and never starts a scroll.
        return scrollToPageOffset(page, isFling, true);
    }

    @Override
    public void onScaleEnd(float scaleFactor) {
        pageFitting = false;
        PageLayout leftPageView = view.getPageLayout(currentPage);
        if (leftPageView != null) {
            // Both pages of the spread render again at the zoom the pinch ended on, and a snap is
            // then scheduled.
            leftPageView.refreshRendering(true);
        }

        PageLayout rightPageView = view.getPageLayout(getPairedPage(currentPage));
        if (rightPageView != null) {
            rightPageView.refreshRendering(true);
        }

        pendingSnap = true;
        scheduleSnap();
    }

    @Override
    protected void scheduleScrollAt(final int x, final int y, final int pageNumber, final float targetZoom, final long duration, final long delayInMs) {
        long renderDelay;
        // For another spread the view jumps there first, and the zoom is posted after delayInMs;
        // within the current spread it is posted with no delay.
        if (!isCurrentSpread(pageNumber)) {
            scrollToPage(pageNumber, false);
            renderDelay = delayInMs;
        } else {
            renderDelay = 0;
        }

        view.postDelayed(() -> animateZoomAt(x, y, pageNumber, targetZoom, duration), renderDelay);
    }

    private void animateZoomAt(int x, int y, int pageNumber, float targetZoom, long duration) {
        PointF point = new PointF(x, y);
        GeometryUtils.applyMatrix(point, getPageMatrix(pageNumber, null));
        // The zoom change is expressed as a ratio to the current zoom; a view-sized rect divided
        // by it, centered on the point, is the rect to bring into view.
        float scale = targetZoom / zoomScale;
        int pageWidth = (int)(viewWidth / scale);
        int pageHeight = (int)(viewHeight / scale);
        RectF rect = new RectF(point.x - pageWidth / 2,
                point.y - pageHeight / 2,
                point.x + pageWidth / 2,
                point.y + pageHeight / 2);
        animateRectIntoView(rect, pageNumber, duration, true);
    }

    @Override
    public void scheduleZoomToRect(RectF boundingBox, int page, long duration) {
        int pairedPage = getPairedPage(currentPage);
        long renderDelay;
        // For a page outside the current spread the view jumps there first, and zooming is posted
        // after a fixed 500 ms.
        if (currentPage != page && page != pairedPage) {
            scrollToPage(page, false);
            renderDelay = 500;
        } else {
            renderDelay = 0;
        }
        view.postDelayed(() -> zoomRectIntoView(boundingBox, page, duration), renderDelay);
    }

    private void zoomRectIntoView(RectF boundingBox, int page, long duration) {
        RectF pdfBoundingBox = new RectF();
        // The box is in page coordinates and is mapped through the page matrix into a new rect
        // before animating.
        GeometryUtils.applyMatrix(boundingBox, pdfBoundingBox, getPageMatrix(page, null));
        animateRectIntoView(pdfBoundingBox, page, duration, true);
    }

    @Override
    public void scrollBy(int dx, int dy, int duration) {
        // Deltas are negated and move the spread offsets, not the view scroll position.
        scroller.startScroll(offsetX, offsetY, -dx, -dy, duration);
        ViewCompat.postInvalidateOnAnimation(view);
    }

    @Override
    protected void zoomToRect(RectF boundingBox, long duration) {
        animateRectIntoView(boundingBox, currentPage, duration, false);
    }

    @Override
    public void zoomToRectIfNeeded(RectF boundingBox, int page, long duration, boolean force) {
        RectF viewBoundingBox = new RectF(boundingBox);
        GeometryUtils.applyMatrix(viewBoundingBox, getPageMatrix(page, null));
        RectF pageRect = getPageRect(page);
        // Only zoom if forced, if the page is not on the current spread or if the rect is not fully visible.
        if (force || !isCurrentSpread(page) || !pageRect.contains(viewBoundingBox)) {
            float widthScale = pageRect.width() / viewBoundingBox.width();
            float heightScale = pageRect.height() / viewBoundingBox.height();
            float pageZoom = getZoomForPage(page);
            // The target is never above the page's current zoom and only lowers it for boxes
            // larger than the page rect, clamped between the larger of min and default zoom and
            // the max zoom. For example, at zoom 3 a box twice the page width gives 0.5 * 3 = 1.5.
            float targetZoom = FragmentHelper.clamp(Math.min(pageZoom, Math.min(widthScale * pageZoom, heightScale * pageZoom)), Math.max(getMinZoom(), getDefaultZoom()), getMaxZoom());
            scheduleScrollAt((int) boundingBox.centerX(), (int) boundingBox.centerY(), page, targetZoom, duration, 100L);
        }
    }

    @Override
    public RectF clampToBounds(RectF rect) {
        RectF result = new RectF(rect);

        int centerPage = getCenterPage();
        int scaledPageHeight = (int) (getSpreadHeight(centerPage) * zoomScale);
        int scaledPageWidth = (int) (getSpreadWidth(centerPage) * zoomScale);

        float deltaY;
        // A spread smaller than the rect centers the rect on it; otherwise the rect is pulled back
        // inside the spread. For example, a spread 1500 tall and a rect from 1200 to 1800 shift up
        // by min(1200, 300) = 300, ending at 900 to 1500.
        if (scaledPageHeight < rect.height()) {
            deltaY = -(result.top + ((int) (rect.height() - scaledPageHeight)) / 2);
        } else {
            deltaY = -Math.min(result.top, Math.max(rect.bottom - scaledPageHeight, 0));
        }

        float deltaX;
        if (scaledPageWidth < rect.width()) {
            deltaX = -(result.left + ((int) (rect.width() - scaledPageWidth)) / 2);
        } else {
            deltaX = -Math.min(result.left, Math.max(rect.right - scaledPageWidth, 0));
        }

        result.top += deltaY;
        result.bottom += deltaY;
        result.left += deltaX;
        result.right += deltaX;
        return result;
    }

    @Override
    public void setZoomRequest(@NonNull final ZoomCommand.ZoomRequest zoomRequest) {
        this.zoomRequest = zoomRequest;
        // The view jumps to the request's page without animation, and the zoom is applied in
        // applyZoomTarget once the scroll has finished.
        scrollToPage(zoomRequest.page, false);
        runAfterScroll(() -> applyZoomTarget(zoomRequest));
    }

    /**
     * Clamp given rect to the given pageIndex view boundaries.
     */
    private void clampRectToPage(@NonNull RectF boundingBox, int page) {
        // Bounds reach from the spread's negative offset, or 0, to the larger of the scaled spread
        // size and the view size.
        int startPageX = Math.min(offsetX, 0);
        int startPageY = Math.min(offsetY, 0);
        int endPageX = (int) Math.max(getSpreadWidth(page) * zoomScale, viewWidth);
        int endPageY = (int) Math.max(getSpreadHeight(page) * zoomScale, viewHeight);
        RectF pageRect = new RectF(startPageX, startPageY,
                endPageX,
                endPageY);
        CommonUtils.constrainRectInside(boundingBox, pageRect);
    }

    /**
     * Scrolls to the given page. Returns true if the page was already at its scroll position.
     */
    private boolean scrollToPageOffset(int page, boolean isFling, boolean snap) {
        // Distance from the page's position to the current scroll; both zero means the page is in
        // place.
        int tileScrollLeft = getPageX(page) - view.getScrollX();
        int tileScrollTop = getPageY(page) - view.getScrollY();
        if (tileScrollLeft == 0 && tileScrollTop == 0) return true;
        if (isFling) {
            // A scroll is started only for flings, taking 250 ms when snapping and 0 otherwise.
            overScroller.startScroll(view.getScrollX(), view.getScrollY(), tileScrollLeft, tileScrollTop, snap ? 250 : 0);

            ViewCompat.postInvalidateOnAnimation(view);
        }
        return false;
    }

    /**
     * Centers the current spread in the view if it is smaller than the view.
     * Returns true if no alignment was necessary.
     */
    private boolean scrollToCenter(boolean force, boolean snap) {
        int scrollX = offsetX;
        int scrollY = offsetY;

        // The scaled spread width includes the spacing for two-page spreads.
        int spreadScrollWidth = (int) (getSpreadWidth(currentPage) * zoomScale) + (isSinglePage(currentPage) ? 0 : pageSpacing);

        int scaledPageHeight = (int) (getSpreadHeight(currentPage) * zoomScale);

        // A spread that fits is centered on that axis; one larger than the view keeps its current
        // offset.
        int endX = spreadScrollWidth <= viewWidth ? (viewWidth - spreadScrollWidth) / 2 : scrollX;
        int endY = scaledPageHeight <= viewHeight ? (viewHeight - scaledPageHeight) / 2 : scrollY;

        // Below default zoom, beyond a tolerance of 0.01, a forced call double-taps the view
        // center; because zoomScale differs from defaultZoom, that animates back to default zoom.
        if (zoomScale + 0.01f < defaultZoom) {
            if (force) {
                onDoubleTap(viewWidth / 2, viewHeight / 2);
            }
            return false;
        }

        // Already centered counts as no alignment needed; otherwise a forced call animates the
        // offsets there, taking 250 ms when snapping.
        if (scrollX == endX && scrollY == endY) return true;
        if (force) {
            scroller.startScroll(scrollX, scrollY, endX - scrollX, endY - scrollY, snap ? 250 : 0);

            ViewCompat.postInvalidateOnAnimation(view);
        }
        return false;
    }
}
