/*
 * Renders a page's finished edit states into a bitmap for one clip rectangle, scaled down by the
 * owner's sample size, as a Callable for an executor. It reuses the owner's cached bitmap when the
 * size matches; otherwise it recycles that bitmap and creates a new one. All drawing goes through
 * the owner's shared canvas, and the returned bitmap is not stored back into cachedBitmap here.
 */
package com.pspdfkit.framework;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import java.util.List;
import java.util.concurrent.Callable;

class PageRenderTask implements Callable<Bitmap> {

    final Rect clipRect;
    final List renderables;
    final float scale;
    final DrawingLayerRenderer owner;

    PageRenderTask(DrawingLayerRenderer enclosing,
                   Rect clipRect,
                   List renderables,
                   float scale) {
        this.owner = enclosing;
        this.clipRect = clipRect;
        this.renderables = renderables;
        this.scale = scale;
    }

    @Override
    public Bitmap call() {
        int sampleSize = DrawingLayerRenderer.getSampleSize(owner, clipRect);
        // Example: a 1000×600 clip with sample size 2 needs a 500×300 bitmap.
        final int requiredWidth = clipRect.width() / sampleSize;
        final int requiredHeight = clipRect.height() / sampleSize;

        Bitmap bitmap = null;
        synchronized (this) {
            bitmap = owner.cachedBitmap;
        }

        if (bitmap == null || bitmap.getWidth() != requiredWidth || bitmap
                .getHeight() != requiredHeight) {
            if (bitmap != null) {
                bitmap.recycle();
            }
            bitmap = Bitmap.createBitmap(requiredWidth, requiredHeight, Bitmap.Config.ARGB_8888);
            owner.canvas.setBitmap(bitmap);
            owner.canvas.setMatrix(null);
        } else {
            // Clear the reused bitmap.
            owner.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            owner.canvas.setMatrix(null);
        }

        // Apply the clip offset and scale transformations.
        owner.canvas.save();
        // Scaling by 1/sampleSize and then translating by the clip's top-left corner maps page
        // coordinates inside clipRect onto the bitmap's origin. save and restore keep these
        // transforms from carrying over to the next call.
        if (sampleSize != 1) {
            owner.canvas.scale((float) 1 / sampleSize, (float) 1 / sampleSize);
        }
        owner.canvas.translate(-clipRect.left, -clipRect.top);

        for (Object object : renderables) {
            EditState state = (EditState) object;
            // Edit states still in progress are skipped, so only finished edits appear in the
            // bitmap.
            if (state.getStatus() != EditState.Status.IN_PROGRESS) {
                state.draw(
                        owner.canvas,
                        owner.pageInfo,
                        owner.renderConfiguration,
                        owner.pdfDocument,
                        scale
                );
            }
        }
        owner.canvas.restore();

        return bitmap;
    }
}
