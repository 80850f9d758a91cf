/*
 * Receives the result of one low-resolution page render for a PageTile: on success it stores the
 * bitmap, marks it ready, drops the tile's render cache entry and, the first time only, switches
 * the tile's view to low-res quality and redraws it; failures are only logged.
 */
package com.pspdfkit.framework;

import android.graphics.Bitmap;

import androidx.core.view.ViewCompat;

import com.pspdfkit.framework.views.page.PageRenderState;
import com.pspdfkit.utils.PdfLog;

import io.reactivex.observers.DisposableSingleObserver;

/**
 * Observer for low-resolution page rendering.
 */
class LowResRenderObserver extends DisposableSingleObserver<Bitmap> {

    final PageTile tile;

    LowResRenderObserver(PageTile tile) {
        this.tile = tile;
    }

    @Override
    public void onError(Throwable e) {
        PdfLog.e("PSPDFKit.PdfView", "Failed to render low-res page image: " + e.getMessage());
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        tile.bitmap = bitmap;
        tile.lowResReady.set(true);
        Modules.getRenderCache().remove(tile.cacheKey);
        tile.cacheKey = null;
        // lowResRequested guards the quality switch, so a tile's view is switched and invalidated
        // at most once even if several low-res renders succeed.
        if (!tile.lowResRequested) {
            tile.lowResRequested = true;
            tile.view.setRenderQuality(PageRenderState.RenderQuality.LowRes);
            ViewCompat.postInvalidateOnAnimation(tile.view);
        }
    }
}
