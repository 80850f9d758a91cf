/*
 * Shows an enlarged copy of the window content near a touch point, drawn on top of a host view.
 * showAt snapshots the root view's drawing cache into a bitmap and records the point, and the host
 * must then call drawMagnifier from its own drawing. That call draws the frame through content,
 * clips to a rounded box and paints the snapshot scaled by zoomFactor around the touch point.
 * attach and detach are passed on to content, and dismiss hides the box until the next showAt.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.NonNull;

import com.pspdfkit.framework.utilities.CommonUtils;
import com.pspdfkit.framework.utilities.Preconditions;

public class Magnifier {

    private final float cornerRadius;
    private float offsetX;
    private float offsetY;
    /**
     * Scale applied to the snapshot around the touch point, so content under the finger appears
     * 1.25 times larger.
     */
    private float zoomFactor = 1.25f;
    private Path clipPath = new Path();
    private RectF bounds = new RectF();
    private Matrix bitmapMatrix = new Matrix();
    private final int[] windowLocation = new int[2];
    private boolean visible = false;
    private final float halfWidth;
    private final float halfHeight;
    private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private float magnifierX;
    private float magnifierY;
    private Bitmap snapshot;
    private final MagnifierContent content;

    private final View view;

    public Magnifier(@NonNull final View view) {
        Preconditions.requireNonNull(view, "View to magnify may not be null.");

        this.view = view;
        final Context context = view.getContext();

        content = new MagnifierContent(view);

        // The box is 100 by 48 dp, stored as half sizes so the box can be built around the touch
        // point.
        halfWidth = CommonUtils.dpToPx(context, 100) / 2f;
        halfHeight = CommonUtils.dpToPx(context, 48) / 2f;
        offsetX = CommonUtils.dpToPx(context, 0);
        // Places the box 42 dp above the touch point and centered on it horizontally.
        offsetY = CommonUtils.dpToPx(context, -42);
        cornerRadius = CommonUtils.dpToPx(context, 8);
    }

    public void showAt(float x, float y) {

        // Capture the root view into a new bitmap.
        View rootView = view.getRootView();

        // Remember whether the magnifier was visible.
        boolean wasVisible = visible;

        // Hidden while the cache is built, so the snapshot does not contain the magnifier itself.
        visible = false;

        // Enable the drawing cache and force the creation of it.
        rootView.setDrawingCacheEnabled(true);
        rootView.setDrawingCacheBackgroundColor(Color.WHITE);
        rootView.buildDrawingCache(true);

        // We create the bitmap from our drawing cache, then disable the cache again.
        Bitmap generatedDrawingCache = rootView.getDrawingCache(false);

        // Restores the earlier visibility once the cache is built, before visible is set to true
        // below.
        visible = wasVisible;

        Bitmap generatedBitmap = null;
        if (generatedDrawingCache != null) {
            // Copied before the cache is disabled, because disabling the drawing cache discards
            // the cache bitmap; if no cache was produced the snapshot becomes null and
            // drawMagnifier draws nothing.
            generatedBitmap = Bitmap.createBitmap(generatedDrawingCache);
        }
        rootView.setDrawingCacheEnabled(false);
        snapshot = generatedBitmap;
        visible = true;
        // The touch point is truncated to whole pixels, for example 120.7 becomes 120.
        magnifierX = (int)x;
        magnifierY = (int)y;
        view.invalidate();
    }

    public void attach() {
        content.attach();
    }

    public void detach() {
        content.detach();
    }

    public void dismiss() {
        visible = false;
        view.invalidate();
    }

    public void drawMagnifier(@NonNull Canvas canvas) {
        if (visible && snapshot != null) {

            // Magnifier border.
            canvas.save();
            bounds.set(magnifierX - halfWidth, magnifierY - halfHeight,
                    magnifierX + halfWidth, magnifierY + halfHeight);
            // The box is moved into the view's scrolled content coordinates and then shifted by
            // the offsets.
            bounds.offset(view.getScrollX() + offsetX, view.getScrollY() + offsetY);
            // The frame is drawn before the clip is set, so the clip does not cut it off.
            content.draw(canvas, bounds.left, bounds.top);
            clipPath.reset();
            clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
            canvas.clipPath(clipPath);

            // Magnifier content.
            view.getLocationInWindow(windowLocation);
            // The snapshot is in window coordinates, so the canvas is moved by the view's window
            // position to line it up with the view, plus the same offset as the box.
            canvas.translate(view.getScrollX() - windowLocation[0] + offsetX,
                    view.getScrollY() - windowLocation[1] + offsetY);
            bitmapMatrix.reset();
            // Scaling about the touch point in window coordinates keeps that point fixed while the
            // area around it is enlarged.
            bitmapMatrix.postScale(zoomFactor, zoomFactor, magnifierX + windowLocation[0],
                    magnifierY + windowLocation[1]);
            canvas.drawBitmap(snapshot, bitmapMatrix, paint);
            canvas.restore();
        }
    }
}
