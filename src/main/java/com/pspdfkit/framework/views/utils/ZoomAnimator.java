package com.pspdfkit.framework.views.utils;

import android.graphics.RectF;
import android.view.animation.AnimationUtils;

import androidx.core.view.ViewCompat;

import com.pspdfkit.framework.FragmentHelper;
import com.pspdfkit.framework.ZoomCommand;
import com.pspdfkit.framework.views.document.DocumentView;

/**
 * A helper class for driving the zooming animation in a {@link DocumentView}.
 */
public class ZoomAnimator {

    private DocumentView documentView;

    private ZoomCommand zoomHelper;

    private boolean animating = false;

    // Animation parameters.
    private Runnable frameRunnable;
    private float pivotX;
    private float pivotY;
    private long startTime;
    private long lastFrameTime;
    private long duration;
    private float startZoom;
    private float targetZoom;
    private float currentZoom;

    public ZoomAnimator(DocumentView documentView, ZoomCommand zoomHelper) {
        this.documentView = documentView;
        this.zoomHelper = zoomHelper;
    }

    /**
     * Returns the fixed point of the linear map sending span1 onto span2. Page [100,300] onto view
     * [0,400]: offset -200, (0 - 40000) / -200 = 200. Equal lengths give offset 0, so the midpoint
     * of span1 is used. Integer division truncates.
     */
    public static int computePivot(int oldSpan1, int newSpan1, int oldSpan2, int newSpan2) {
        int offset = (newSpan1 + oldSpan2 - oldSpan1 - newSpan2);
        if (offset != 0) {
            return (newSpan1 * oldSpan2 - oldSpan1 * newSpan2) / offset;
        } else {
            return (oldSpan1 + newSpan1) / 2;
        }
    }

    private void onAnimationFrame()
    {
        if (!animating) {
            return;
        }
        final long totalTime = duration;
        // lastFrameTime is the time saved on the previous frame, so the first frame has t = 0. A
        // duration of 0 gives t = 1 and finishes in one call.
        final float t = (totalTime > 0) ? (float) (lastFrameTime - startTime) / (float) totalTime : 1.f;
        if (t < 1.f) {
            float interpolation = t;
            float zoom = startZoom + (targetZoom - startZoom) * interpolation;
            // The factor is relative to the last applied zoom, so the steps multiply up to the
            // current zoom. At 1.25 going to 1.5 it is 1.2.
            zoomHelper.scaleBy(zoom / currentZoom, pivotX, pivotY);
            currentZoom = zoom;

            lastFrameTime = AnimationUtils.currentAnimationTimeMillis();
            // The next frame is rescheduled every 8 ms until t reaches 1.
            ViewCompat.postOnAnimationDelayed(documentView, frameRunnable, 8L);
        } else {
            // Dividing by currentZoom makes the last step land exactly on targetZoom, however the
            // frames were timed.
            zoomHelper.scaleBy(targetZoom / currentZoom, pivotX, pivotY);
            zoomHelper.endZoom(targetZoom);
            animating = false;
        }
    }

    public boolean isFinished()
    {
        return !animating;
    }
    /**
     * Start an animation that zooms from the starting to the target zoom level around the given pivot.
     *
     * @param pivotX X coordinate being the center of the zoom operation
     * @param pivotY Y coordinate being the center of the zoom operation
     * @param startZoom The starting zoom level
     * @param targetZoom The target zoom level
     * @param duration The time (in ms) the animation should last
     */
    public void startZoomAnimation(float pivotX, float pivotY, float startZoom, float targetZoom, long duration)
    {
        // Cleared before the parameters are rewritten and set again only once beginZoom has run.
        this.animating = false;

        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.startZoom = currentZoom = startZoom;
        this.targetZoom = targetZoom;
        this.duration = duration;

        this.zoomHelper.beginZoom(startZoom, pivotX, pivotY);

        this.startTime = this.lastFrameTime = AnimationUtils.currentAnimationTimeMillis();
        this.animating = true;

        if (duration > 0) {
            frameRunnable = this::onAnimationFrame;
            ViewCompat.postOnAnimationDelayed(documentView, frameRunnable, 8L);
        } else {
            onAnimationFrame();
        }
    }

    /**
     * Compute and start an animation that scales and offsets a rect to make it fill the given view area.
     *
     * @param viewRect The rectangle of the view.
     * @param pageRect The rectangle to zoom to; it is adjusted in place.
     * @param startZoom The starting zoom level.
     * @param duration The time (in ms) the animation should last.
     */
    public void startZoomToRect(RectF viewRect, RectF pageRect, float startZoom, long duration)
    {
        this.animating = false;

        // Determine desired zoom.
        this.targetZoom = FragmentHelper.clamp(
                startZoom * Math.min(
                        viewRect.width() / pageRect.width(),
                        viewRect.height() / pageRect.height()),
                this.zoomHelper.getMinZoom(),
                this.zoomHelper.getMaxZoom());

        // Determine direction of needed pan so that the rect fills the view to best extent.

        final float targetScale = this.targetZoom / startZoom;
        // Grows pageRect evenly to the area that fills the view at the target scale. For view
        // 1000x800, rect 250x400 and start zoom 1, the zoom is min(4, 2) = 2, so OX = 1000/2 - 250
        // = 250 and each side widens by 125. OY is 0. Clamping makes the growth larger.
        final float targetOX = viewRect.width() / targetScale - pageRect.width();
        final float targetOY = viewRect.height()  / targetScale - pageRect.height();
        pageRect.left -= targetOX / 2;
        pageRect.right += targetOX / 2;
        pageRect.top -= targetOY / 2;
        pageRect.bottom += targetOY / 2;

        // The pivot is the point that stays put while the grown rect is scaled onto the view. The
        // rects are truncated to int first.
        this.pivotX = computePivot(
                (int)pageRect.left,
                (int)pageRect.right,
                (int)viewRect.left,
                (int)viewRect.right);
        this.pivotY = computePivot(
                (int)pageRect.top,
                (int)pageRect.bottom,
                (int)viewRect.top,
                (int)viewRect.bottom);

        this.currentZoom = startZoom;
        this.startZoom = startZoom;
        this.duration = duration;

        //noinspection Duplicates
        if (Math.abs(startZoom - this.targetZoom) < 1e-4f) {
            this.zoomHelper.smoothScrollTo(
                    (int)((pageRect.left + pageRect.right) / 2),
                    (int)((pageRect.top + pageRect.bottom) / 2),
                    (int)this.duration);

            this.animating = false;
            return;
        }

        this.zoomHelper.beginZoom(startZoom, this.pivotX, this.pivotY);

        this.startTime = this.lastFrameTime = AnimationUtils.currentAnimationTimeMillis();
        this.animating = true;

        if (this.duration > 0) {
            frameRunnable = this::onAnimationFrame;
            ViewCompat.postOnAnimationDelayed(documentView, frameRunnable, 8L);
        } else {
            this.onAnimationFrame();
        }
    }

}
