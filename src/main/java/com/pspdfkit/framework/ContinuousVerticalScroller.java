package com.pspdfkit.framework;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.utils.Size;

/**
 * A scroller to be used with the continuous vertical scrolling mode.
 */
public final class ContinuousVerticalScroller extends DocumentScroller {

    private int[] pageOffsets;

    /** Whether the current page was at its top limit when scrolling started. */
    private boolean atTopLimit;
    /** Whether the current page was at its bottom limit when scrolling started. */
    private boolean atBottomLimit = false;

    public ContinuousVerticalScroller(@NonNull final DocumentView scrollerView, final int pageWidth,
                                      final int pageHeight, final float minimumZoomScale, final float maximumZoomScale,
                                      final float initialZoomScale, final int dividerSize, final boolean enforceMinZoomForContinuousPageTransition) {
        super(scrollerView, pageWidth, pageHeight, minimumZoomScale, maximumZoomScale, initialZoomScale, dividerSize, enforceMinZoomForContinuousPageTransition);

        // Every slot is pageHeight plus dividerSize below the previous one, whatever the
        // individual pageSizes. With pageHeight 1000 and divider 20 the offsets are 0, 1020, 2040.
        // Index 0 requires at least one page.
        pageOffsets = new int[document.getPageCount()];

        // Fill the offset array with the vertical offset of each page counting from the top.
        pageOffsets[0] = 0;
        for (int i = 1, l = pageOffsets.length; i < l; i++) {
            pageOffsets[i] = pageOffsets[i - 1] + pageHeight + dividerSize;
        }

        // Must run after pageOffsets is filled, because page positions are read from it.
        goToPage(currentPage);
    }

    @Override
    public int getPageScrollPosition(int page) {
        // Retrieve the scaled height of the page.
        final int scaledPageHeight = (int) (pageSizes.get(page).height * baseZoomScale);

        // Find the vertical offset of the page within its slot.
        int yOffset;
        // Pages above the current one are centered when shorter than the view, otherwise
        // bottom-aligned. With viewHeight 800: a page scaled to 600 gives 100, one scaled to 1200
        // gives -400. The current page uses its zoom scroll. Later pages are centered or placed at
        // 0.
        if (page < currentPage && currentPage != -1) {
            yOffset = (viewHeight > scaledPageHeight) ? (viewHeight - scaledPageHeight) / 2 : viewHeight - scaledPageHeight;
        } else if (page == currentPage) {
            yOffset = zoomScrollY;
        } else {
            yOffset = Math.max((viewHeight - scaledPageHeight) / 2, 0);
        }

        return pageOffsets[page] + yOffset;
    }

    @Override
    public boolean scrollToPage(final int dx, final int dy) {
        // && binds tighter than ||, so away from minimum zoom the gesture always scrolls within
        // the page. At minimum zoom it does so only with panning enabled and without pushing past
        // the limit reached at scroll start. Otherwise the whole document scrolls.
        if (!((atTopLimit && dy < 0) || (atBottomLimit && dy > 0)) && panningEnabled || !isAtMinimumZoom(false)) {
            // Prevent scrolling if going past the page limits.
            final int scaledPageHeight = (int) (pageSizes.get(currentPage).height * zoomScale);
            final int scaledPageWidth = (int) (pageSizes.get(currentPage).width * zoomScale);
            // An axis where the scaled page fits in the view is not scrolled. Deltas are negated
            // for the zoom scroller.
            final int yLocal = scaledPageHeight < viewHeight ? 0 : dy;
            final int xLocal = scaledPageWidth < viewWidth ? 0 : dx;
            zoomScroller.startScroll(zoomScrollX, zoomScrollY, -xLocal, -yLocal, 0);
        } else {
            scroller.startScroll(documentView.getScrollX(), documentView.getScrollY(),
                dx, dy,
                0);
        }

        ViewCompat.postInvalidateOnAnimation(documentView);
        return true;
    }

    @Override
    public int getScrollMinX() {
        // Avoid scrolling if there is no horizontal scrollable amount.
        return zoomScale != baseZoomScale ? -zoomScrollX : 0;
    }

    @Override
    public int getScrollMaxX() {
        return viewWidth + (zoomScale != baseZoomScale ? getZoomMaxX() - getZoomMinX() : 0);
    }

    @Override
    public int getScrollMinXForPage(int page) {
        // There is no horizontal offset, no matter what page index is passed.
        return 0;
    }

    @Override
    public int getPageOffset2(int page) {
        return pageOffsets[page];
    }

    @Override
    public int getScrollMinY() {
        return 0;
    }

    @Override
    public int getScrollMinYForPage() {
        return 0;
    }

    @Override
    public int getScrollY() {
        // Negative document scroll is reported as 0.
        return Math.max(documentView.getScrollY(), 0);
    }

    @Override
    public int getScrollMaxY() {
        return getPageOffset2(document.getPageCount() - 1) + viewHeight;
    }

    @Override
    public boolean onScrollStart() {
        // Base functionality.
        super.onScrollStart();

        // Stop any scrolling animation.
        zoomScroller.forceFinished(true);

        // Determine whether the current page is at its top or bottom bound.
        atTopLimit = zoomScrollY >= 0;
        // Both limits are computed once per gesture at scroll start.
        atBottomLimit = zoomScrollY + (int) (pageSizes.get(currentPage).height * zoomScale) <= viewHeight;
        return true;
    }

    @Override
    public void onScrollEnd() {
        finishScroll(true);
    }

    @Override
    public Size getPageSize(int pageIndex) {
        return pageSizes.get(pageIndex);
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // If zooming is running, let it handle everything.
        if (zooming) return false;

        if (!((atTopLimit && velocityY < 0) || (atBottomLimit && velocityY > 0)) && panningEnabled || !isAtMinimumZoom(false)) {
            // Flinging within the current page.
            zoomScroller.forceFinished(true);

            final int scaledPageHeight = (int) (pageSizes.get(currentPage).height * zoomScale);
            final int scaledPageWidth = (int) (pageSizes.get(currentPage).width * zoomScale);
            final int yLocal = scaledPageHeight < viewHeight ? 0 : velocityY;
            final int xLocal = scaledPageWidth < viewWidth ? 0 : velocityX;

            // Lets the fling overshoot each zoom bound by 200 px.
            zoomScroller.fling(zoomScrollX, zoomScrollY,
                -xLocal, -yLocal,
                getZoomMinX() - 200, getZoomMaxX() + 200,
                getZoomMinY() - 200, getZoomMaxY() + 200);
        } else {
            final int finalAdjustment = 250;
            final int pageCount = document.getPageCount();

            // Flinging between pages: snap to the next page in the fling direction.
            int page = getPageForScroll(lastScrollX, lastScrollY) + (int) Math.signum(velocityY);
            page = MathUtils.clamp(page, 0, pageCount - 1);

            int dy = getPageOffset2(page) - documentView.getScrollY();

            scroller.startScroll(documentView.getScrollX(), documentView.getScrollY(),
                0, dy,
                finalAdjustment);
        }

        ViewCompat.postInvalidateOnAnimation(documentView);
        return true;
    }

    @Override
    public int getPageForScroll(final int scrollX, final int scrollY) {
        // Find the current page in view.
        // If center point falls within the offsets of a page, then that is the current page.
        // If center point moves past the last page, then the last page is the current page.

        final int MODE_FRIENDLY_OFFSET = viewHeight / 2;
        // The page whose slot contains the view's vertical center wins. With viewHeight 800 and
        // scrollY 1000 the center is 1400, which is page 1 for offsets 0, 1020, 2040. A center in
        // no earlier slot yields the last index.
        int centerPoint = MODE_FRIENDLY_OFFSET + scrollY;
        int newPage = currentPage;
        int len = pageOffsets.length;

        for (int i = 0; i < len; i++) {
            // Center point has moved all the way to the end of all pages, then the last page is the current page.
            if (i == len - 1) {
                newPage = i;
            } else {
                // If center point falls within the current page area.
                if (pageOffsets[i] <= centerPoint && centerPoint < pageOffsets[i + 1]) {
                    return i;
                }
            }
        }

        return newPage;
    }

    @Override
    public void animateToPage(int pageIndex, int rectWidth, int rectHeight, float scale, long finalAdjustment) {
        animateZoom(pageIndex, rectWidth, rectHeight, zoomScale * scale, finalAdjustment);
    }
}
