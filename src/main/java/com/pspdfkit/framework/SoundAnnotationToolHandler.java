/*
 * Creates a sound annotation where the user taps a page. An ACTION_DOWN position is stored, and a
 * matching ACTION_UP within the touch slop turns the tap into a small PDF-space box. The
 * annotation is then added through the host's fragment. Once the add completes, the creation is
 * recorded for undo and audio recording mode starts for it. attach must run first, since it
 * supplies the page layout and page index used for the conversion. Nothing is drawn and no state
 * stays pending.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.pspdfkit.annotations.SoundAnnotation;
import com.pspdfkit.framework.utilities.CommonUtils;
import com.pspdfkit.framework.utilities.GeometryUtils;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.framework.views.page.PageViewHolder;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

public class SoundAnnotationToolHandler implements AnnotationToolSource {
    private final AnnotationToolHost toolManager;
    private final AnnotationToolVariant variant;
    private final Context context;

    /**
     * Raw screen position of the last ACTION_DOWN, compared against the ACTION_UP position; reset
     * to null after an annotation is created.
     */
    private Point touchDownPoint;
    private int pageIndex;
    private PageLayout pageLayout;

    public SoundAnnotationToolHandler(AnnotationToolHost toolManager, AnnotationToolVariant variant) {
        this.toolManager = toolManager;
        this.context = toolManager.getContext();
        this.variant = variant;
    }

    @Override
    public void attach(final PageViewHolder viewHolder) {
        // The layout and its page index are cached for converting taps and for the new
        // annotation's page.
        pageLayout = viewHolder.getParentView();
        pageLayout.getState().getDocument();
        pageIndex = pageLayout.getState().getPageIndex();

        toolManager.onToolAttached(this);
    }

    @Override
    public AnnotationToolVariant getToolVariant() {
        return variant;
    }

    @Override
    public void draw(Canvas canvas) {
        // We don't need to draw anything for sound annotations.
    }

    @Override
    public void transform(Matrix delta) {
        // Not used.
    }

    /**
     * Informs the host and returns false.
     */
    @Override
    public boolean onClearRequested() {
        toolManager.onToolCleared(this);
        return false;
    }

    @Override
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.SOUND;
    }

    @Override
    public AnnotationType2 getGroup() {
        return AnnotationType2.SOUND_ANNOTATIONS;
    }

    @Override
    public boolean onLongPress() {
        toolManager.onToolLongPressed(this);
        return false;
    }

    /**
     * An ACTION_UP with no stored down point, or one that moved beyond the touch slop, falls
     * through and returns false, leaving touchDownPoint unchanged. Slop is checked on raw screen
     * coordinates, while the bounds use view-local coordinates.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP && touchDownPoint != null) {
            if (!CommonUtils.isBeyondTouchSlop(context, touchDownPoint.x, touchDownPoint.y,
                    (int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
                RectF bounds = new RectF(motionEvent.getX(), motionEvent.getY(), motionEvent.getX(), motionEvent.getY());
                // Convert the touch rectangle from view to PDF coordinates.
                GeometryUtils.transformToPdf(bounds, pageLayout.getPdfToViewTransformation(null));
                // Grow the tapped point into the annotation's bounding box.
                bounds.inset(-10f, -7.5f);
                // With the tap at PDF point (100, 200), inset(-10, -7.5) yields left 90, right
                // 110, top 192.5 and bottom 207.5, a 20 by 15 box centred on the tap.
                createAnnotation(bounds);

                touchDownPoint = null;
                return true;
            }
        }

        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchDownPoint = new Point((int) motionEvent.getRawX(), (int) motionEvent.getRawY());
            return true;
        }

        return false;
    }

    /**
     * The host prepares the annotation before it is added; the completion callback runs only after
     * the fragment has added it to the page.
     */
    private void createAnnotation(RectF bounds) {
        final SoundAnnotation annotation = new SoundAnnotation(pageIndex, bounds);
        toolManager.prepareAnnotation(annotation);
        toolManager.getFragment().addAnnotationToPage(annotation, true, () -> onAnnotationCreated(annotation));
    }

    /**
     * Undo recording and the switch to recording mode wait until the annotation exists on the
     * page.
     */
    private void onAnnotationCreated(final SoundAnnotation annotation) {
        toolManager.getUndoRecorder().record(AnnotationChange.created(annotation));
        toolManager.getAudioModeManager().enterAudioRecordingMode(annotation);

        // Log the event
        Modules.getAnalytics().event("create_annotation")
                .addAnnotationData(annotation)
                .send();
    }

    @Override
    public boolean hasPendingState() {
        return false;
    }
}
