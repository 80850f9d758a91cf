package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import android.widget.OverScroller;
import android.widget.Scroller;

import androidx.core.view.ViewCompat;

import com.pspdfkit.framework.utilities.CommonUtils;
import com.pspdfkit.framework.utilities.GeometryUtils;

/**
 * Only the current page uses the live zoom and the offsetX/offsetY pan. Every other page is laid
 * out at baseZoom and centered in the view.
 */
abstract class ZoomableLayout extends PageSizeLayout {

  /** The current zoom level. */
  float zoom;

  /** Flag indicating if a scale operation has started. */
  boolean scaleStarted;

  /** Focus point at the start of the scale gesture. */
  private final PointF scaleStartFocus = new PointF();

  /** The current focus point for the scale gesture. */
  private final PointF scaleFocus = new PointF();

  /** Scroller for moving between pages. */
  OverScroller scroller;
  /** Scroller for zoom panning. */
  Scroller zoomScroller;

  /** Computes transformation matrices. */
  private final Matrix tempMatrix = new Matrix();
  /** Helper for zoom animations. */
  private com.pspdfkit.framework.views.utils.ZoomAnimator zoomAnimator;

  /** Current page (starts from 0). */
  int currentPage = 0;

  /** Whether current page supports scrolling or zooming at the moment. */
  boolean scrollable = true;

  /** Current offsets of a Zoom scroller. */
  int offsetX, offsetY;
  /** Start scroll positions of the scroller. */
  int startScrollX, startScrollY;
  /* Page that was current before the last page change. */
  private int lastLayoutPage = 0;
  /** Whether current page is zoomed in. */
  private boolean zoomedIn = false;

  ZoomableLayout(
      final com.pspdfkit.framework.views.document.DocumentView documentView,
      final int viewWidth,
      final int viewHeight,
      final float minZoom,
      final float initialZoom,
      final float maxZoom,
      final int initialPage,
      boolean fitToWidth) {
    super(
        documentView,
        viewWidth,
        viewHeight,
        minZoom,
        initialZoom,
        maxZoom,
        initialPage,
        fitToWidth);
    Context context = documentView.getContext();
    scroller = new OverScroller(context);
    zoomScroller = new Scroller(context);
    zoomAnimator = new com.pspdfkit.framework.views.utils.ZoomAnimator(documentView, this);

    // Centers the current page at baseZoom. For example, a 1080 wide view and a 600 wide page at
    // zoom 1.5 (900) give an offset of 90. A page wider than the view gets 0.
    int zoomX = (int) Math.max((viewWidth - pageSizes.get(currentPage).width * baseZoom) / 2, 0);
    int zoomY = (int) Math.max((viewHeight - pageSizes.get(currentPage).height * baseZoom) / 2, 0);
    offsetX = zoomX;
    offsetY = zoomY;
  }

  /** Returns minimum X scroll position. */
  int getMinScrollX() {
    // With a zoomed page wider than the view this is negative. For example, a 1000 wide view and a
    // 500 wide page at zoom 3 (1500) give a minimum of -500 and a maximum of 0. A page that fits
    // gives a minimum of 0 and its spare margin as the maximum.
    return Math.min(viewWidth - (int) (pageSizes.get(currentPage).width * zoom), 0);
  }

  /** Returns maximum X scroll position. */
  int getMaxScrollX() {
    return Math.max(viewWidth - (int) (pageSizes.get(currentPage).width * zoom), 0);
  }

  /** Returns minimum Y scroll position. */
  int getMinScrollY() {
    return Math.min(viewHeight - (int) (pageSizes.get(currentPage).height * zoom), 0);
  }

  /** Returns maximum Y scroll position. */
  int getMaxScrollY() {
    return Math.max(viewHeight - (int) (pageSizes.get(currentPage).height * zoom), 0);
  }

  @Override
  public int getPageHeight(final int page) {
    // Only the current page reflects the live zoom, so zoom must go back to baseZoom whenever
    // currentPage changes; setCurrentPage does this.
    float multiplier = (page == currentPage) ? zoom : baseZoom;
    return (int) (pageSizes.get(page).height * multiplier);
  }

  @Override
  public int getPageLeft(final int page) {
    int pageX;
    final float pageWidth = pageSizes.get(page).width;
    if (page == currentPage) {
      pageX = offsetX;
    } else {
      // Other pages are centered at base zoom, clamped to 0 when wider than the view.
      pageX = (int) Math.max((viewWidth - pageWidth * baseZoom) / 2, 0);
    }
    return pageX + getPageScrollX(page);
  }

  @Override
  public int getPageTop(final int page) {
    int pageY;
    final float pageHeight = pageSizes.get(page).height;
    if (page == currentPage) {
      pageY = offsetY;
    } else {
      pageY = (int) Math.max((viewHeight - pageHeight * baseZoom) / 2, 0);
    }
    return pageY + getPageScrollY(page);
  }

  @Override
  public float getZoomScale(final int page) {
    return currentPage == page ? zoom : baseZoom;
  }

  @Override
  public void goToPage(final int page) {
    // Animate only when the target page is near the current one.
    moveToPage(page, Math.abs(page - currentPage) <= 2);
  }

  public int getPageWidth(final int page) {
    final float multiplier = page == currentPage ? zoom : baseZoom;
    return (int) (pageSizes.get(page).width * multiplier);
  }

  // Gestures.

  @Override
  public boolean isZoomedIn() {
    return zoomedIn;
  }

  @Override
  public boolean onDown() {
    scaleStarted = false;
    scrolling = true;

    // Save scroller's position and interrupt the scroller.
    scroller.forceFinished(true);
    startScrollX = documentView.getScrollX();
    startScrollY = documentView.getScrollY();

    return true;
  }

  @Override
  public boolean onDoubleTap(final int x, final int y) {
    if (!scrollable) {
      return false;
    }
    scrolling = false;

    com.pspdfkit.framework.views.page.PageLayout pageLayout = documentView.getPageLayout(currentPage);
    // At base zoom, a double-tap first looks for a rect under the tap. The tap is converted to
    // page coordinates by adding the scroll and subtracting the page origin.
    if (pageLayout != null && zoom == baseZoom) {
      final int tapX = documentView.getScrollX() + x - getPageLeft(currentPage);
      final int tapY = documentView.getScrollY() + y - getPageTop(currentPage);
      final RectF link = pageLayout.findRectAt(tapX, tapY);
      if (link != null) {
        scrollToRect(link, currentPage, 250);
        return true;
      }
    }

    if (zoom != baseZoom) {
      // Page is zoomed in, zoom out.
      final float pageWidth = pageSizes.get(currentPage).width;
      final float pageHeight = pageSizes.get(currentPage).height;
      final float pageLeft = (viewWidth - pageWidth) / 2;
      final float pageRight = pageLeft + pageWidth;
      final float pageTop = (viewHeight - pageHeight) / 2;
      final float pageBottom = pageTop + pageHeight;

      final int fromX = offsetX;
      final int fromY = offsetY;
      final int toX = (int) (pageWidth * zoom + fromX);
      final int toY = (int) (zoom * pageHeight + fromY);

      int pivotX = com.pspdfkit.framework.views.utils.ZoomAnimator.computePivot((int) pageLeft, (int) pageRight, fromX,
          toX);
      // When the page is taller than the view, the tap row is the vertical pivot.
      int pivotY = pageHeight > viewHeight ? y
          : com.pspdfkit.framework.views.utils.ZoomAnimator.computePivot((int) pageTop, (int) pageBottom, fromY, toY);

      zoomAnimator.startZoomAnimation(pivotX, pivotY, zoom, baseZoom, 250);
    } else {
      // If page is zoomed out, zoom in on tapped area.
      final float multiplier = zoom * 2.5f;
      // Scaling by m about pivot p moves the left edge offsetX to p + (offsetX - p) * m, which is
      // at most 0 once p >= offsetX * m / (m - 1). For example, offset 90 and m 2.5 give 150, so
      // the tap is clamped to [150, viewWidth - 150]. An empty range falls back to the view
      // center.
      final float offset = offsetX * (multiplier / (multiplier - 1));
      int fromX = (int) offset, toX = viewWidth - (int) offset;
      int zoomX = fromX >= toX ? viewWidth / 2 : FragmentHelper.clamp(x, fromX, toX);
      final float offsetY = this.offsetY * (multiplier / (multiplier - 1));
      int fromY = (int) offsetY, toY = viewHeight - (int) offsetY;
      int zoomY = fromY >= toY ? viewHeight / 2 : FragmentHelper.clamp(y, fromY, toY);
      zoomAnimator.startZoomAnimation(zoomX, zoomY, zoom, multiplier, 250);
    }
    return true;
  }

  @Override
  public boolean onScaleBegin(final float detectorZoomFactor, final float focusX, final float focusY) {
    scaleStarted = true;
    // True only when the view already sits at the page's scroll position; that value is also
    // returned, so scaling is refused while the page is still moving into place.
    zoomedIn = scrollToPage(currentPage, false);
    scaleStartFocus.set(focusX, focusY);
    documentView.getPageTransformation(currentPage, tempMatrix, true);
    // The start focus is kept in page coordinates so onScale can measure how far the focus has
    // drifted.
    GeometryUtils.mapPointInverse(scaleStartFocus, tempMatrix);
    return zoomedIn;
  }

  @Override
  public abstract int getVisiblePageIndex();

  @Override
  public boolean onScale(final float detectorZoomFactor, final float focusX, final float focusY) {
    final float oldZoom = zoom;
    // Zoom stays within [minZoom, maxZoom]. When the clamp leaves it unchanged, nothing is relaid
    // out or panned.
    zoom = FragmentHelper.clamp(zoom * detectorZoomFactor, minZoom, maxZoom);
    if (zoom == oldZoom) {
      return true;
    }

    // Transform the current focus point.
    scaleFocus.set(focusX, focusY);
    documentView.getPageTransformation(currentPage, tempMatrix, true);
    GeometryUtils.mapPointInverse(scaleFocus, tempMatrix);

    // Scale opposite direction.
    int scrollX = (int) GeometryUtils.mapValueInverse(scaleFocus.x - scaleStartFocus.x, tempMatrix);
    int scrollY = (int) -GeometryUtils.mapValueInverse(scaleFocus.y - scaleStartFocus.y, tempMatrix);

    // Re-measure and re-layout the page with the new zoom.
    com.pspdfkit.framework.views.page.PageLayout pageLayout = documentView.getPageLayout(currentPage);
    if (pageLayout != null) {
      measurePage(pageLayout, View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
      layoutPage(pageLayout);
      pageLayout.onZoomChanging();
      ViewCompat.postInvalidateOnAnimation(documentView);
    }

    // A zero duration makes the next computeScroll apply the whole pan at once.
    zoomScroller.startScroll(offsetX, offsetY, scrollX, scrollY, 0);

    return true;
  }

  @Override
  public void onScaleEnd(final float detectorScaleFactor) {
    // Clearing this makes computeScroll clamp the offsets to the scroll limits again.
    zoomedIn = false;

    com.pspdfkit.framework.views.page.PageLayout pageLayout = documentView.getPageLayout(currentPage);
    if (pageLayout != null) {
      pageLayout.onZoomFinished(true);
    }

    onGestureFinished();
  }

  // Move.

  @Override
  protected void zoomTo(
      final int x,
      final int y,
      final int page,
      final float zoom,
      final long duration,
      final long delay) {
    long zoomDelay = delay;
    if (currentPage != page) {
      // Different page, scroll there first then zoom in.
      moveToPage(page, false);
    } else {
      // On the same page the zoom is posted without delay; the delay only covers a page change.
      zoomDelay = 0;
    }
    documentView.postDelayed(() -> zoomToPoint(x, y, page, zoom, duration), zoomDelay);
  }

  // Utility.

  /**
   * Zooms to the specified rect.
   *
   * @param rect The rect to zoom to.
   * @param page The rect's page.
   * @param duration The animation's duration.
   */
  private void zoomToRect(final RectF rect, final int page, final long duration) {
    RectF newRect = new RectF();
    GeometryUtils.mapRectInto(rect, newRect, getPdfToViewTransformation(page, null));
    // The page argument is replaced by currentPage from here on.
    animateZoomToRect(newRect, currentPage, duration, true);
  }

  /**
   * Zooms to the specified point.
   *
   * @param x The X coordinate of the point.
   * @param y The Y coordinate of the point.
   * @param page The point's page.
   * @param duration The animation's duration.
   * @param zoom The new zoom level.
   */
  private void zoomToPoint(
      final int x, final int y, final int page, final float zoom, final long duration) {
    // Transform point to viewport coordinate system.
    PointF point = new PointF(x, y);
    GeometryUtils.mapPoint(point, getPdfToViewTransformation(page, null));

    // Compute the scale ratio.
    float ratio = zoom / this.zoom;

    // Create the centered rectangle.
    final int w = (int) (viewWidth / ratio);
    final int h = (int) (viewHeight / ratio);
    final RectF rect =
        new RectF(point.x - w / 2, point.y - h / 2, point.x + w / 2, point.y + h / 2);
    animateZoomToRect(rect, currentPage, duration, true);
  }

  /**
   * Zooms so that the specified rect fills the view's width.
   *
   * @param rect The rect to scroll to
   * @param page The rect's page.
   * @param duration The animation's duration.
   */
  protected void scrollToRect(RectF rect, final int page, final long duration) {
    int startX = (int) rect.left + offsetX;
    int endX = (int) rect.right + offsetX;
    final int pivotX = com.pspdfkit.framework.views.utils.ZoomAnimator.computePivot(startX, endX, 0, viewWidth);
    int startY = (int) rect.top + offsetY;
    int endY = (int) rect.bottom + offsetY;
    final int pivotY = com.pspdfkit.framework.views.utils.ZoomAnimator.computePivot(startY, endY, 0, viewHeight);
    // Zoom that makes the rect fill the view width. For example, zoom 1, a 1080 wide view and a
    // 360 wide rect give 3.
    final float finalZoom = zoom * viewWidth / rect.width();
    zoomAnimator.startZoomAnimation(pivotX, pivotY, zoom, finalZoom, duration);
  }

  @Override
  protected void zoomToRectClamped(RectF rect, int page, long duration) {
    animateZoomToRect(rect, currentPage, duration, true);
  }

  private void animateZoomToRect(RectF rect, int page, long duration, boolean shouldClamp) {
    RectF viewPortRect = new RectF(0.f, 0.f, viewWidth, viewHeight);
    // Shifts the caller's rect in place from page-relative to view coordinates.
    rect.left += offsetX;
    rect.right += offsetX;
    rect.top += offsetY;
    rect.bottom += offsetY;

    if (shouldClamp) {
      clampRect(rect, page);
    }

    zoomAnimator.startZoomToRect(viewPortRect, rect, zoom, duration);
  }

  @Override
  protected void zoomToRectUnclamped(RectF rect, long duration) {
    animateZoomToRect(rect, currentPage, duration, false);
  }

  @Override
  public void zoomToPageRect(final RectF rect, final int page, final long duration) {
    int zoomDelay = 0;
    if (currentPage != page) {
      // Different page, move there first then zoom in.
      moveToPage(page, false);
      // Gives the page change time to apply before the zoom reads the current page, zoom and
      // offsets.
      zoomDelay = 500;
    }
    documentView.postDelayed(() -> zoomToRect(rect, page, duration), zoomDelay);
  }

  @Override
  public void zoomToRectIfNeeded(
      final RectF rect, final int page, final long duration, boolean shouldUseMaxScale) {
    RectF viewRect = new RectF(rect);
    GeometryUtils.mapRect(viewRect, getPdfToViewTransformation(page, null));

    RectF padding = getVisibleRect();

    // A visible page index of -1 is treated as page 0.
    final int lastPage = Math.max(0, getVisiblePageIndex());

    if (!shouldUseMaxScale
        && page == lastPage
        && getVisibleRect().contains(viewRect)) {
      return;
    }

    float horizontalZoom = padding.width() / viewRect.width();
    float verticalZoom = padding.height() / viewRect.height();

    float pageZoom = getZoomScale(page);
    // Takes the smaller of the current zoom and the zoom that fits the rect both ways. For
    // example, a 1000 wide visible area and a 500 wide rect at zoom 2 give a fit of 4, so the
    // result is 2. That is then clamped to at least the larger of the minimum and default zoom.
    float finalZoomj = FragmentHelper.clamp(Math.min(pageZoom, Math.min(horizontalZoom * pageZoom, verticalZoom * pageZoom)), Math.max(getMinZoomScale(), getDefaultZoomScale()), getMaxZoomScale());
    zoomTo((int)rect.centerX(), (int)rect.centerY(), page, finalZoomj, duration, 100);
  }

  /** Moves to the specified page, animated if {@code scrollOnly} is set. */
  @Override
  public void moveToPage(final int page, final boolean scrollOnly) {
    // Must run first: it resets zoom and offsets, so the scroll targets below are the base-zoom
    // positions.
    setCurrentPage(page);
    // Scroll to the specified page.
    if (!startScrollToPage(page, false, true)) {
      // We're not on the page yet, trigger the scroll animation.
      final int startX = documentView.getScrollX(), startY = documentView.getScrollY();
      // Starts from the view's current scroll position and clamps the target to the scroll range. A
      // duration of 0 makes the jump immediate.
      final int endX = FragmentHelper.clamp(getPageScrollX(page), 0, getScrollRangeX());
      final int endY = FragmentHelper.clamp(getPageScrollY(page), 0, getScrollRangeY());
      final int deltaX = endX - startX, deltaY = endY - startY;
      scroller.startScroll(startX, startY, deltaX, deltaY, scrollOnly ? 250 : 0);
      ViewCompat.postInvalidateOnAnimation(documentView);
    } else {
      // Scroll to page succeeded, tune it up.
      alignPage(true);
    }
  }

  /** Realigns current page in the viewport. */
  boolean alignPage(final boolean animate) {
    return alignPageInternal(animate, true);
  }

  @Override
  public void onScrollEnded(final boolean immediate) {
    // Only immediate ends finish the gesture.
    if (!immediate) {
      return;
    }

    // Animation ended, reset flag.
    if (zoomAnimator.isFinished()) {
      zoomedIn = false;
    }

    // Scrolling ended.
    scrolling = false;
    onGestureFinished();
  }

  @Override
  public boolean computeScroll() {
    // Page scrolling takes priority; the pan offsets are not touched while it runs. Returning true
    // asks for another frame.
    if (scroller.computeScrollOffset()) {
      // We're currently scrolling.
      final int x = FragmentHelper.clamp(scroller.getCurrX(), 0, getScrollRangeX());
      final int y = FragmentHelper.clamp(scroller.getCurrY(), 0, getScrollRangeY());
      documentView.scrollTo(x, y);
      documentView.updateCurrentPage(getPageAt(x, y));
      return true;
    }

    // Update page and scroll it correctly.
    final int newPage = getPageAt(documentView.getScrollX(), documentView.getScrollY());
    // True only when the view sits exactly at the page's scroll position. A page switch returns
    // without panning in this frame.
    scrollable = scrollToPage(newPage, false);
    if (scrollable && currentPage != newPage) {
      setCurrentPage(newPage);
      documentView.updateVisiblePages();
      ViewCompat.postInvalidateOnAnimation(documentView);
      return false;
    } else {
      documentView.updateVisiblePages();
    }

    // If page supports scrolling, pan it.
    if (zoomScroller.computeScrollOffset() && scrollable) {
      // During a pinch the offsets follow the scroller unclamped; otherwise they are kept within
      // the scroll limits.
      if (zoomedIn) {
        offsetX = zoomScroller.getCurrX();
        offsetY = zoomScroller.getCurrY();
      } else {
        offsetX = FragmentHelper.clamp(zoomScroller.getCurrX(), getMinScrollX(), getMaxScrollX());
        offsetY = FragmentHelper.clamp(zoomScroller.getCurrY(), getMinScrollY(), getMaxScrollY());
      }

      com.pspdfkit.framework.views.page.PageLayout pageLayout = documentView.getPageLayout(currentPage);
      if (pageLayout != null) {
        layoutPage(pageLayout);
      }
      return true;
    }
    return false;
  }

  @Override
  public void settlePage(final boolean animate) {
    // Process any pending scrolling.
    boolean areWeScrolling = computeScroll();
    // Ensure page alignment.
    boolean pageIsAligned = alignPage(false);
    // Nothing to settle while a scroll is in progress with the page aligned, or while a pinch is
    // active.
    if (areWeScrolling && pageIsAligned || zoomedIn) {
      return;
    }

    // Don't display the new page if we're scrolling.
    if (scrolling) {
      return;
    }

    // Scroll to page and ensure its zoom and position.
    final int page = getPageAt(documentView.getScrollX(), documentView.getScrollY());
    scrollable = startScrollToPage(page, true, animate);
    alignPageInternal(!zoomedIn, animate);
  }

  // Page handling.

  /**
   * @param page Index of the page (starting with 0) to scroll to.
   * @return True if the page is already at its final position.
   */
  private boolean scrollToPage(final int page, final boolean immediate) {
    return startScrollToPage(page, immediate, true);
  }

  void setCurrentPage(int page) {
    // A page of -1 is treated as page 0.
    if (page == -1) {
      page = 0;
    }
    zoom = baseZoom;
    // Computed before currentPage changes, so a new page gets its centered base-zoom offset.
    // Staying on the same page keeps the existing offsets.
    offsetX = getPageLeft(page) - getPageScrollX(page);
    offsetY = getPageTop(page) - getPageScrollY(page);
    currentPage = page;
    // Re-measure and re-layout the previously current page with the base zoom.
    com.pspdfkit.framework.views.page.PageLayout pageLayout = documentView.getPageLayout(lastLayoutPage);
    if (pageLayout != null) {
      measurePage(pageLayout, View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
      layoutPage(pageLayout);
    }
    lastLayoutPage = currentPage;
  }

  @Override
  public void centerOn(final int x, final int y, final int duration) {
    // Pans so that (x, y) moves to the view center. For example, x 100 in a 1080 wide view shifts
    // the offset by 440.
    zoomScroller.startScroll(offsetX, offsetY, -x + viewWidth / 2, -y + viewHeight / 2, duration);
    ViewCompat.postInvalidateOnAnimation(documentView);
  }

  @Override
  public void measurePage(final com.pspdfkit.framework.views.page.PageLayout pageLayout, final int widthSpec, final int heightSpec) {
    final int page = pageLayout.getState().getPageIndex();
    final int width = getPageWidth(page);
    final int height = getPageHeight(page);
    pageLayout.measure(
        View.MeasureSpec.makeMeasureSpec(width, widthSpec),
        View.MeasureSpec.makeMeasureSpec(height, heightSpec));
  }

  @Override
  public void layoutPage(final com.pspdfkit.framework.views.page.PageLayout pageLayout) {
    // Compute new pageLayout offset and instruct it to layout children.
    final int page = pageLayout.getState().getPageIndex();
    final int offsetX = getPageLeft(page);
    final int offsetY = getPageTop(page);
    pageLayout.layout(
        offsetX,
        offsetY,
        offsetX + getPageWidth(page),
        offsetY + getPageHeight(page));
  }

  @Override
  public RectF alignRectToPage(RectF rect) {
    RectF result = new RectF(rect);

    final int pageHeight = getPageHeight(getVisiblePageIndex());
    final int pageWidth = getPageWidth(getVisiblePageIndex());

    final float dY;
    // A rect larger than the page is centered on it. Otherwise it is shifted just enough to stay
    // within the page. For example, a page 1000 high and a rect spanning 900 to 1100 move up 100;
    // a top of -50 moves down 50.
    if (pageHeight < rect.height()) {
      dY = -result.top - (int)(rect.height() - pageHeight) / 2;
    } else {
      dY = -Math.min(result.top, Math.max(rect.bottom - pageHeight, 0));
    }

    final float dX;
    if (pageWidth < rect.width()) {
      dX = -result.left - (int) (rect.width() - pageWidth) / 2;
    } else {
      dX = -Math.min(result.left, Math.max(rect.right - pageWidth, 0));
    }

    result.top += dY;
    result.bottom += dY;
    result.left += dX;
    result.right += dX;
    return result;
  }

  /** Moves the rect inside bounds so that it can properly be animated. */
  private void clampRect(RectF rect, int page) {
    // Bounds run from the negative offset (or 0) to the larger of the page size and the view size.
    int leftBoundary = Math.min(offsetX, 0);
    int topBoundary = Math.min(offsetY, 0);
    int rightBoundary = Math.max(getPageWidth(page), viewWidth);
    int bottomBoundary = Math.max(getPageHeight(page), viewHeight);
    RectF pageRect = new RectF(leftBoundary, topBoundary, rightBoundary, bottomBoundary);
    CommonUtils.constrainRectInside(rect, pageRect);
  }

  /**
   * @param page Index of the page (starting with 0) to scroll to.
   * @return True if the page is already at its final position.
   */
  private boolean startScrollToPage(
      final int page, final boolean immediate, final boolean animated) {
    // Check if we're already on a page.
    final int deltaX = getPageScrollX(page) - documentView.getScrollX();
    final int deltaY = getPageScrollY(page) - documentView.getScrollY();
    if (deltaX == 0 && deltaY == 0) {
      return true;
    }

    if (immediate) {
      // Initiate scrolling.
      scroller.startScroll(
          documentView.getScrollX(), documentView.getScrollY(), deltaX, deltaY, animated ? 250 : 0);
      ViewCompat.postInvalidateOnAnimation(documentView);
    }
    return false;
  }

  /**
   * Aligns page inside layout.
   *
   * @param immediate Whether the alignment should be started now.
   * @param animated Whether the process should be animated.
   * @return True if no modification was needed.
   */
  private boolean alignPageInternal(final boolean immediate, final boolean animated) {
    // If zoom is less than default, scale it to default zoom.
    if (zoom + 0.01f < baseZoom) {
      if (immediate) {
        RectF pageSizeRect = document.getPageSize(currentPage).toRect();
        if (!fitToWidth) {
          RectF visibleRect = getVisibleRect();
          GeometryUtils.mapRectInverse(visibleRect, getPdfToViewTransformation(getVisiblePageIndex(), null));
          float centerLine = (visibleRect.bottom + visibleRect.top) / 2;
          // Add small deltas to either side so that the rect can be clamped properly.
          pageSizeRect = new RectF(pageSizeRect.left, centerLine + 1, pageSizeRect.right, centerLine - 1);
        }
        zoomToPageRect(pageSizeRect, currentPage, animated ? 250 : 0);
      }
      return false;
    }

    // Centers along each axis where the zoomed page fits. For example, a 900 wide page in a 1080
    // wide view gives an offset of 90. Wider axes keep their offset.
    final int width = (int) (pageSizes.get(currentPage).width * zoom);
    final int height = (int) (pageSizes.get(currentPage).height * zoom);

    // Align to current page.
    int destX = offsetX, destY = offsetY;
    if (width <= viewWidth) {
      destX = (viewWidth - width) / 2;
    }
    if (height <= viewHeight) {
      destY = (viewHeight - height) / 2;
    }

    // Check if should scroll or can remain in the current position.
    if (offsetX == destX && offsetY == destY) {
      return true;
    }

    if (immediate) {
      // Initiate scrolling.
      zoomScroller.startScroll(
          offsetX, offsetY, destX - offsetX, destY - offsetY, animated ? 250 : 0);
      ViewCompat.postInvalidateOnAnimation(documentView);
    }
    return false;
  }
}
