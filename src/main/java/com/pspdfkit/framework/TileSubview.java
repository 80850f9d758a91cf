/*
 * Renders a zoomed PDF page as a grid of fixed-size bitmap tiles that cover only the currently
 * visible part of the page. updateTiles and refreshVisibleTiles decide when tiles are built, kept,
 * added or dropped. rebuildTiles lays out a grid of pooled Rects and creates a Tile for each one
 * that meets the visible area. Each Tile renders asynchronously into a pooled bitmap, and
 * TileBitmapConsumer marks it rendered and triggers a redraw. While a new set renders, the last
 * fully rendered set is kept as previousTiles and drawn scaled to the current zoom. The view must
 * be bound via bindState before rendering or drawing, and recycle releases everything.
 */
package com.pspdfkit.framework;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import androidx.core.view.ViewCompat;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.configuration.rendering.PageRenderConfiguration;
import com.pspdfkit.framework.utilities.CommonUtils;
import com.pspdfkit.framework.utilities.ObjectPool;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.framework.views.page.PageRenderState;
import com.pspdfkit.utils.PdfLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class TileSubview extends PageRenderState.Subview implements PoolableView {

    private static final class TileErrorConsumer implements Consumer<Throwable> {

        private final Rect bounds;

        TileErrorConsumer(Rect rect) {
            bounds = rect;
        }

        @Override
        public void accept(Throwable throwable) throws Exception {
            // Errors are only logged; the tile stays unrendered, so allTilesRendered keeps
            // returning false for this set.
            PdfLog.e("PSPDFKit.PdfView", "Failed when trying to render a tile at position " + bounds.toString() + ", reason: " + throwable.getMessage());
        }
    }

    private static final class TileBitmapConsumer implements Consumer<Bitmap> {

        /**
         * Weak references, so a pending render result does not keep a recycled view or a released
         * tile alive; if either is gone, the bitmap is ignored.
         */
        WeakReference<TileSubview> tileViewRef;
        WeakReference<Tile> tileRef;

        TileBitmapConsumer(TileSubview tileSubview, Tile tile) {
            tileViewRef = new WeakReference<>(tileSubview);
            tileRef = new WeakReference<>(tile);
        }

        @Override
        public void accept(Bitmap bitmap) throws Exception {
            final Tile tile = tileRef.get();
            final TileSubview tileView = tileViewRef.get();
            if (tile != null && tileView != null) {
                tile.bitmap = bitmap;
                tile.rendered = true;
                // Once the whole current set is done, the scaled previous set is no longer needed
                // for drawing, and the page can switch to detail quality.
                if (tileView.allTilesRendered()) {
                    tileView.recyclePreviousTiles();
                    tileView.pageView.setRenderQuality(PageRenderState.RenderQuality.Detail);
                    ViewCompat.postInvalidateOnAnimation(tileView.pageView);
                }

                ViewCompat.postInvalidateOnAnimation(tileView.pageView);
            }
        }
    }

    private class Tile {
        final Rect bounds;
        final Consumer<Throwable> errorConsumer;
        final Consumer<Bitmap> successConsumer;
        final RenderRequest.Builder renderBuilder;
        Bitmap bitmap;
        boolean rendered = false;

        private Disposable renderSubscription;

        /**
         * The tile takes a pooled bitmap at construction and keeps it until release, and the
         * builder is bound to that bitmap; state must already be bound, because the document and
         * page index are read here.
         */
        Tile(Rect rect) {
            bounds = new Rect(rect);
            bitmap = Modules.getBitmapPool().acquireBitmap();

            //observer which is used for reporting render errors
            errorConsumer = new TileErrorConsumer(rect);

            //observer which is responsible for drawing bitmap into tile holder and invalidating tile view
            successConsumer = new TileBitmapConsumer(TileSubview.this, Tile.this);

            // Negative offsets shift the page so that the tile's top-left corner lands at the
            // bitmap origin, so each bitmap holds only its tile's region of the full-size page
            // render.
            renderBuilder = new RenderRequest.Builder(state.getDocument(), state.getPageIndex())
                    .renderConfiguration(renderConfiguration)
                    .bitmap(bitmap)
                    .bitmapWidth(bitmap.getWidth())
                    .bitmapHeight(bitmap.getHeight())
                    .offsetX(-rect.left)
                    .offsetY(-rect.top);
        }

        /**
         * Disposing first stops a pending render from writing into the bitmap after it has gone
         * back to the pool.
         */
        void release() {
            FragmentHelper.dispose(renderSubscription);
            renderSubscription = null;
            rendered = false;
            Modules.getBitmapPool().releaseBitmap(bitmap);
            bitmap = null;
        }

        void render() {
            FragmentHelper.dispose(renderSubscription);
            renderSubscription = null;
            rendered = false;
            if (state == null) {
                throw new IllegalStateException("Trying to render the tile in TileSubview while the State is not initialized, meaning that the view was never bound to the page, or already recycled.");
            }

            // The output size is the whole page at renderedScale, so renderedScale must already be
            // set before render is called.
            int outputWidth = (int) (state.getPageSize().width * renderedScale);
            int outputHeight = (int) (state.getPageSize().height * renderedScale);

            //checks whether the visible area is larger than the zoomed page
            final boolean visibleAreaIsLargerThanZoomedPage =
                    visibleRect.width() * 1.2F > outputWidth
                            || visibleRect.height() * 1.2F > outputHeight;

            renderSubscription =
                    PageRenderer.renderPage(renderBuilder.priority(visibleAreaIsLargerThanZoomedPage ? 3 : 10)
                            .outputWidth(outputWidth)
                            .outputHeight(outputHeight)
                            .renderExtras(state.getRenderExtras())
                            .renderOptions(state.getRenderOptions())
                            .fastRender(fastRender)
                            .build())
                            .delaySubscription(100, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(successConsumer, errorConsumer);
        }
    }

    private Paint paint = new Paint();
    private List<Tile> tiles;
    private List<Tile> previousTiles;
    private final PdfConfiguration configuration;
    private PageRenderConfiguration renderConfiguration;
    private final Rect visibleRect = new Rect();
    private float renderedScale = 0;
    private float previousScale = 0;
    private boolean fastRender;
    /**
     * Pool of Rects reused for the tile grid; releaseAll hands grid rects back on each rebuild or
     * clear.
     */
    private ObjectPool<Rect> rectPool = new ObjectPool<>(() -> new Rect(), 500);
    /**
     * Grid rects from the last rebuild, covering the whole zoomed page; tiles exist only for the
     * ones that meet visibleRect.
     */
    private final List<Rect> tileRects;
    private final int tileWidth;
    private final int tileHeight;

    /**
     * Returns true if all of the tiles have been rendered.
     */
    public boolean allTilesRendered() {
        // An empty tile list counts as fully rendered.
        for (Tile tile : tiles) {
            if (!tile.rendered) {
                return false;
            }
        }
        return true;
    }

    public TileSubview(PageRenderState pageView, PdfConfiguration configuration, DisplayMetrics displayMetrics) {
        super(pageView);
        this.configuration = configuration;
        this.tiles = new ArrayList<>(9);
        this.tileRects = new ArrayList<>(18);

        visibleRect.set(pageView.getLocalVisibleRect());
        // Each tile is half the display in each dimension, e.g. 1080x1920 gives 540x960 tiles, and
        // the bitmap pool is sized to match so every acquired bitmap fits one tile.
        this.tileWidth = displayMetrics.widthPixels / 2;
        this.tileHeight = displayMetrics.heightPixels / 2;
        Modules.getBitmapPool().setBitmapSize(tileWidth, tileHeight);
    }

    @Override
    public void bindState(PageLayout.State state) {
        super.bindState(state);
        this.renderConfiguration = CommonUtils.buildPageRenderConfiguration(configuration, state.getDocument());
    }

    @Override
    public void recycle() {
        super.recycle();
        clearTiles();
    }

    /**
     * Resetting renderedScale to 0 makes the next updateTiles see no scale change, so it rebuilds
     * from scratch instead of treating the old scale as stale.
     */
    private void clearTiles() {
        recyclePreviousTiles();
        final boolean pageNeedsInvalidate = !tiles.isEmpty();
        for (Tile tile : tiles) {
            tile.release();
        }
        tiles.clear();
        rectPool.releaseAll(tileRects);
        tileRects.clear();
        renderedScale = 0f;
        if (pageNeedsInvalidate) {
            ViewCompat.postInvalidateOnAnimation(pageView);
        }
    }

    private void rebuildTiles() {
        if (state == null) {
            return;
        }
        //if old tiles are rendered we need to keep them for canvas scaling until new tiles are rendered
        final boolean areAllTilesRendered = allTilesRendered();
        // A complete set becomes previousTiles so draw can show it scaled while the new set
        // renders; an incomplete set has nothing worth showing and is released.
        if (areAllTilesRendered) {
            recyclePreviousTiles();
            previousTiles = tiles;
            previousScale = renderedScale;
        } else {
            for (Tile tile : tiles) {
                tile.release();
            }
            tiles.clear();
        }
        tiles = new ArrayList<>(9);
        if (state != null) {
            releaseTileRects();
            // The grid starts half a tile up and left of the visible area, then is shifted back by
            // whole tiles to a non-positive origin. Example: tileWidth 540, visible left 1000
            // gives 730, then 730 - (1+1)*540 = -350.
            int startX = visibleRect.left - (tileWidth / 2);
            int startY = visibleRect.top - (tileHeight / 2);

            if (startX > 0) {
                startX -= ((startX / tileWidth) + 1) * tileWidth;
            }
            if (startY > 0) {
                startY -= ((startY / tileHeight) + 1) * tileHeight;
            }

            final float scale = state.getZoomScale();
            final int pageWidth = (int) (state.getPageSize().width * scale);
            final int pageHeight = (int) (state.getPageSize().height * scale);

            // Enough columns and rows to span from the negative origin past the zoomed page edge,
            // e.g. (350 + 3000) / 540 + 1 = 7 columns covering -350 to 3430.
            final int pageTilesHorizontal = (Math.abs(startX) + pageWidth) / this.tileWidth + 1;
            final int pageTilesVertical = (Math.abs(startY) + pageHeight) / this.tileHeight + 1;

            for (int x = 0; x < pageTilesHorizontal; x++) {
                for (int y = 0; y < pageTilesVertical; y++) {
                    final int left = x * this.tileWidth + startX;
                    final int top = y * this.tileHeight + startY;
                    final Rect poolRect = rectPool.acquire();
                    poolRect.set(left, top, left + this.tileWidth, top + this.tileHeight);
                    this.tileRects.add(poolRect);
                }
            }
        }
        // Set before the tiles below are rendered, because Tile.render sizes its output from
        // renderedScale.
        this.renderedScale = state.getZoomScale();
        for (Rect rect : tileRects) {
            if (Rect.intersects(rect, visibleRect)) {
                Tile tile = new Tile(rect);
                tiles.add(tile);
                tile.render();
            }
        }
    }

    private void recyclePreviousTiles() {
        if (previousTiles == null) {
            return;
        }
        for (Tile tile : previousTiles) {
            tile.release();
        }
        previousTiles.clear();
        previousScale = 0;
    }

    private void releaseTileRects() {
        rectPool.releaseAll(tileRects);
        tileRects.clear();
    }

    public void refreshVisibleTiles() {
        if (!pageView.shouldDrawTiles()) {
            return;
        }
        // Rebuilds unconditionally, even when the scale has not changed; it does nothing when the
        // page view reports that tiles should not be drawn.
        visibleRect.set(pageView.getLocalVisibleRect());
        rebuildTiles();
    }

    /**
     * Draws the rendered tiles onto the canvas. Returns true if tiles were drawn.
     */
    public boolean draw(Canvas canvas) {
        if(state == null) {
            throw new IllegalStateException("Trying to draw the TileSubview while the State is not initialized, meaning that the view was never bound to the page, or already recycled.");
        }

        if (!(pageView.shouldDrawTiles())) {
            return false;
        }
        // Previous tiles take priority, so a half-rendered new set is not shown over a complete
        // old one; they are scaled by the zoom change since they were rendered, e.g. rendered at 2
        // and now at 3 gives 1.5.
        if (previousTiles != null && !previousTiles.isEmpty() && previousScale != 0) {
            float scale = state.getZoomScale() / previousScale;
            canvas.save();
            canvas.scale(scale, scale);
            for (Tile tile : previousTiles) {
                if (tile.rendered) {
                    canvas.drawBitmap(tile.bitmap, tile.bounds.left, tile.bounds.top, paint);
                }
            }
            canvas.restore();
            return true;
        } else if (!tiles.isEmpty() && renderedScale != 0) {
            float scale = state.getZoomScale() / renderedScale;
            canvas.save();
            canvas.scale(scale, scale);
            for (Tile tile : tiles) {
                if (tile.rendered) {
                    canvas.drawBitmap(tile.bitmap, tile.bounds.left, tile.bounds.top, paint);
                }
            }
            canvas.restore();
            return true;
        }
        return false;
    }

    /**
     * Updates the displayed tiles.
     *
     * @param rebuildZoomedTiles If true, the tiles are rebuilt when the zoom scale has changed.
     */
    public void updateTiles(boolean rebuildZoomedTiles) {
        if (state == null) {
            throw new IllegalStateException("Trying to update the TileSubview while the State is not initialized, meaning that the view was never bound to the page, or already recycled.");
        }
        final boolean isParentViewDisplayed = pageView.getParentView().isDisplayed();
        visibleRect.set(pageView.getLocalVisibleRect());

        // Tiles are kept above 1.1 zoom, or above 0.9 when no zoom gesture is running; a
        // displayed, idle page at or below 0.9 leaves the tiles untouched.
        final boolean zoomedIn = state.getZoomScale() > 1.1F;
        final boolean zoomedOut = state.getZoomScale() > 0.9F;
        final boolean isZooming = pageView.getParentView().getParentView().isZooming();
        // A renderedScale of 0 means nothing has been rendered since the last clear, so that case
        // is not treated as a scale change.
        final boolean scaleHasChanged = renderedScale != state.getZoomScale() && renderedScale != 0.f;

        if (isParentViewDisplayed && (zoomedIn || (zoomedOut && !isZooming))) {
            // With a changed scale and rebuildZoomedTiles false, the old tiles stay and draw
            // scales them.
            if (scaleHasChanged) {
                if (rebuildZoomedTiles) {
                    rebuildTiles();
                }
            } else if (state != null) {
                if (tiles.isEmpty()) {
                    rebuildTiles();
                } else {
                    // Same scale: tiles scrolled out of view are released, and grid rects that
                    // came into view get new tiles, so tiles that are still visible keep their
                    // bitmaps.
                    renderedScale = state.getZoomScale();
                    final List<Rect> removedTiles = new ArrayList<>();
                    boolean tilesRemoved = false;

                    final Iterator<Tile> iterator = tiles.iterator();
                    while (iterator.hasNext()) {
                        final Tile tile = iterator.next();
                        if (!Rect.intersects(tile.bounds, visibleRect)) {
                            tile.release();
                            iterator.remove();
                            tilesRemoved = true;
                        } else {
                            removedTiles.add(tile.bounds);
                        }
                    }

                    for (Rect rect : tileRects) {
                        // contains relies on Rect equality by coordinates; tile bounds are copies
                        // of the grid rects, so a grid rect whose tile is still alive is skipped.
                        if (!(Rect.intersects(rect, visibleRect) && !removedTiles.contains(rect))) {
                            continue;
                        }
                        final Tile tile = new Tile(rect);
                        tiles.add(tile);
                        tile.render();
                    }

                    if (tilesRemoved) {
                        ViewCompat.postInvalidateOnAnimation(pageView);
                    }
                }
            }
        } else if (!isParentViewDisplayed || isZooming) {
            clearTiles();
        }
    }

    /**
     * Affects only renders started after this call; tiles already requested keep the value they
     * were built with.
     */
    public void setFastRender(boolean isFastRender) {
        fastRender = isFastRender;
    }
}
