/*
 * Renders a free-text annotation as a ViewGroup that hosts a text content view and an overlay
 * view. The text is scaled so that its rotated content fits the annotation's bounding box.
 * applyMatrix stores the page matrix in contentMatrix. Outside editing, the content is measured at
 * its natural size and enlarged through view scale; while editing, the content view receives the
 * matrix itself and is measured at the scaled size instead. Drawing puts the border polygon under
 * the children and wraps everything in a blend layer. setAnnotation must run before layout or
 * drawing, because most methods dereference the annotation.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.BlendMode;
import com.pspdfkit.annotations.FreeTextAnnotation;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.utilities.CommonUtils;
import com.pspdfkit.framework.utilities.GeometryUtils;
import com.pspdfkit.framework.views.page.PageLayoutParams;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;
import com.pspdfkit.utils.EdgeInsets;
import com.pspdfkit.utils.Size;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FreeTextAnnotationView extends ViewGroup implements AnnotationModel<FreeTextAnnotation>, PoolableView {
    /**
     * Last zoom passed to applyMatrix, reused when pending text changes are reapplied.
     */
    private float zoomScale;
    /**
     * Last page matrix. Its scale factor is multiplied with the text scale for sizing, insets and
     * border width.
     */
    private final Matrix contentMatrix = new Matrix();

    /**
     * Reusable buffers, so the bounding box and content size can be read on every layout and draw
     * without allocating.
     */
    private RectF boundingBoxBuffer = new RectF();
    private final RectF contentSizeBuffer = new RectF();
    /**
     * Anything other than NORMAL makes draw render through an offscreen layer painted with
     * blendPaint.
     */
    private BlendMode blendMode = BlendMode.NORMAL;
    private Paint blendPaint = new Paint();
    private Rect visibleRect = new Rect();
    private Matrix rotationMatrix = new Matrix();
    /**
     * The four border corners, allocated once in the constructor and overwritten in place on each
     * draw.
     */
    private List<PointF> cornerPoints = new ArrayList<>();
    private Paint strokePaint = new Paint();
    private Paint fillPaint = new Paint();
    /**
     * Stays null until updateFromAnnotation runs; dispatchDraw skips the border while it is null.
     */
    private PolygonPainter borderRenderer;

    private AnnotationContentView contentView;
    private AnnotationOverlayView overlayView;

    public FreeTextAnnotationView(Context context, PdfDocument document, PdfConfiguration configuration) {
        super(context);
        contentView = new AnnotationContentView(context, document, configuration);
        contentView.applyMatrix(contentMatrix, 1.0f);
        contentView.setUseAlpha(false);
        contentView.setDrawBackground(false);
        addView(contentView);
        overlayView = new AnnotationOverlayView(context, Collections.emptyList(), configuration);
        addView(overlayView);
        // ViewGroups skip draw by default. Clearing this flag lets the overridden draw, and the
        // blend layer it sets up, run.
        setWillNotDraw(false);

        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Fills exactly four points, because dispatchDraw indexes corners 0 to 3 without checking
        // the size.
        for (int i = 0; i < 4; i++) {
            cornerPoints.add(new PointF());
        }
    }

    /**
     * Measures the content outside editing: the content size including insets becomes an exact
     * spec, and applyTextScale supplies the rest of the scaling. The absolute value guards against
     * a negative height, and the casts truncate toward zero.
     */
    private void measureContentExact() {
        FreeTextAnnotation annotation = getAnnotation();
        if (annotation == null) return;
        Size contentSize = computeContentSize(true);
        int widthSpec = MeasureSpec.makeMeasureSpec((int) (contentSize.width), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec((int) (Math.abs(contentSize.height)), MeasureSpec.EXACTLY);
        contentView.measure(widthSpec, heightSpec);
    }

    /**
     * Measures the content while editing, when the content view carries no matrix scale. Example
     * at rotation 0: content 100x50, view 200x100, bounding box 100x50, matrix scale 2. The
     * estimated fit is 2 and the scaled content 200x100, with textScale 1 and zoom 2. With no
     * insets the accurate fit is min(200/200, 100/100)/1 = 1, giving a 200x100 spec.
     */
    private void measureContentScaled() {
        FreeTextAnnotation annotation = getAnnotation();
        if (annotation == null) return;

        Size flippedContentSize = computeContentSize(false);
        float estimatedScaleFit = Math.min(Math.abs(getMeasuredWidth() / flippedContentSize.width),
                                           Math.abs(getMeasuredHeight() / flippedContentSize.height));
        Size contentSize = computeContentSize(true);
        Size scaledContentSize = new Size(contentSize.width * estimatedScaleFit, contentSize.height * estimatedScaleFit);

        // Calculate angle of rotation in radians.
        final double angle = Math.toRadians(getAnnotation().getRotation());
        // Calculate bounds width and height.
        double boundsWidth = (Math.abs(Math.cos(angle) * scaledContentSize.width) + Math.abs(Math.sin(angle) * scaledContentSize.height));
        // At 90 degrees width and height swap, so scaled content of 200x100 occupies 100x200
        // bounds.
        double boundsHeight = (Math.abs(Math.sin(angle) * scaledContentSize.width) + Math.abs(Math.cos(angle) * scaledContentSize.height));

        final EdgeInsets textInsets = getAnnotation().getTextInsets();
        final float textInsetsWidth = textInsets.left + textInsets.right;
        final float textInsetsHeight = textInsets.top + textInsets.bottom;

        final float zoom = GeometryUtils.scaleByMatrix(1.0f, contentMatrix)
                * getTextScale();

        final float textScale =
                getTextScale();

        // Insets are in page units, so multiplying by zoom converts them to the pixels taken from
        // the measured size.
        float rotatedWidth = (getMeasuredWidth() - textInsetsWidth * zoom);
        float rotatedHeight = (getMeasuredHeight() - textInsetsHeight * zoom);

        // Divided by textScale because applyTextScale scales the view by textScale while editing.
        // The measured size times that scale then fills the available space.
        float accurateScaleFit = (float)Math.min(Math.abs(rotatedWidth / boundsWidth), Math.abs(rotatedHeight / boundsHeight)) / textScale;

        int widthSpec = MeasureSpec.makeMeasureSpec((int) (scaledContentSize.width * accurateScaleFit), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec((int) (Math.abs(scaledContentSize.height * accurateScaleFit)), MeasureSpec.EXACTLY);
        contentView.measure(widthSpec, heightSpec);
    }

    private void applyTextScale() {
        final float textScale = getTextScale();
        // The matrix scale is only applied while not editing.
        if (!contentView.isEditing()) {
            float matrixScale = GeometryUtils.scaleByMatrix(1.0f, contentMatrix);
            contentView.setScaleX(textScale * matrixScale);
            contentView.setScaleY(textScale * matrixScale);
        } else {
            // While editing, applyMatrix hands the page matrix to the content view directly, so
            // adding the matrix scale here would apply the zoom twice.
            contentView.setScaleX(textScale);
            contentView.setScaleY(textScale);
        }
        // Apply rotation.
        contentView.setRotation(getAnnotation().getRotation());
    }

    /**
     * Returns the largest factor at which the rotated, inset-free content still fits the bounding
     * box in both directions. Example: content 100x50 at rotation 0 in a 200x50 box gives min(2,
     * 1) = 1. The same content at 90 degrees has bounds 50x100, so a 50x100 box also gives 1.
     */
    private float getTextScale() {
        // Size of the text content without insets.
        Size contentSize = computeContentSize(false);
        double angle = Math.toRadians(getAnnotation().getRotation());

        // Calculate bounds width and height of the rotated content.
        double boundsWidth = (Math.abs(Math.cos(angle) * contentSize.width) + Math.abs(Math.sin(angle) * contentSize.height));
        double boundsHeight = (Math.abs(Math.sin(angle) * contentSize.width) + Math.abs(Math.cos(angle) * contentSize.height));

        // The available space for the text is the annotation's bounding box.
        RectF boundingBox = getAnnotation().getBoundingBox(boundingBoxBuffer);

        return (float) Math.min(Math.abs(boundingBox.width() / boundsWidth),
                                Math.abs(boundingBox.height() / boundsHeight));
    }

    /**
     * Copies the annotation's opacity, blend mode, background and border settings onto this view.
     * It returns early when there is no annotation.
     */
    private void updateFromAnnotation() {
        Annotation annotation = getAnnotation();

        if (annotation == null) return;
        // Apply alpha/opacity.
        final float alpha = annotation.getAlpha();
        setAlpha(alpha);

        if (alpha == 1.0f) {
            // Apply blend mode.
            blendMode = annotation.getBlendMode();
            blendPaint = BlendModeUtils.applyBlendMode(blendPaint, blendMode);
        } else {
            // Blending is skipped while the view is translucent.
            blendMode = BlendMode.NORMAL;
        }

        if (alpha == 1.0f) {
            setBackgroundColor(BlendModeUtils.getBackgroundColor(annotation.getBlendMode()));
        } else {
            setBackgroundColor(Color.TRANSPARENT);
        }

        // Rebuilt on every call with the current border settings, filled with the content view's
        // annotation background colour.
        borderRenderer = new PolygonPainter(annotation.getBorderColor(),
                                            contentView.getAnnotationBackgroundColor(),
                                            annotation.getBorderWidth(),
                                            1.0f,
                                            new BorderStylePreset(annotation.getBorderStyle(),
                                                                  annotation.getBorderEffect(),
                                                                  annotation.getBorderEffectIntensity(),
                                                                  annotation.getBorderDashArray()));
    }

    @Override
    public void addListener(AnnotationModel.AnnotationCallback<FreeTextAnnotation> listener) {
        // Wraps the callback so listeners receive this view rather than the inner content view.
        contentView.addListener((model) -> notifyListener(listener, model));
    }

    public AnnotationContentView getContentView() {
        return contentView;
    }

    /**
     * Draws the border before the children so the text paints over it.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (borderRenderer != null) {
            // Calculate the corner points based on scaled rotation of the box.
            EdgeInsets textInsets = getAnnotation().getTextInsets();
            float zoom = GeometryUtils.scaleByMatrix(1.0f, contentMatrix) * getTextScale();
            float halfBorderWidth = zoom * getAnnotation().getBorderWidth() / 2.0f;
            // For rotations that are not multiples of 180, the corners come from the scaled
            // content size centred in the view and rotated about the view centre. Otherwise they
            // are inset from the view edges.
            if (getAnnotation().getRotation() % 180 != 0) {
                rotationMatrix.setRotate(getAnnotation().getRotation(), getWidth() / 2, getHeight() / 2);
                final int scaledContentWidth = (int)(contentView.getWidth() * contentView.getScaleX());
                final int scaledContentHeight = (int)(contentView.getHeight() * contentView.getScaleX());
                cornerPoints.get(0).set(getWidth() / 2 - scaledContentWidth / 2,
                                        getHeight() / 2 - scaledContentHeight / 2);
                cornerPoints.get(1).set(getWidth() / 2 + scaledContentWidth / 2,
                                        getHeight() / 2 - scaledContentHeight / 2);
                cornerPoints.get(2).set(getWidth() / 2 + scaledContentWidth / 2,
                                        getHeight() / 2 + scaledContentHeight / 2);
                cornerPoints.get(3).set(getWidth() / 2 - scaledContentWidth / 2,
                                        getHeight() / 2 + scaledContentHeight / 2);
                GeometryUtils.mapPoints(cornerPoints, rotationMatrix);
            } else {
                // Each edge is inset by its text inset in pixels plus half the stroke, so the
                // stroke stays inside the view. Example: left inset 2, zoom 1.5, border width 4
                // gives x = 3 + 3 = 6.
                cornerPoints.get(0).set(textInsets.left * zoom + halfBorderWidth, textInsets.top * zoom + halfBorderWidth);
                cornerPoints.get(1).set(getWidth() - (textInsets.right * zoom + halfBorderWidth), textInsets.top * zoom + halfBorderWidth);
                cornerPoints.get(2).set(getWidth() - (textInsets.right * zoom + halfBorderWidth), getHeight() - (textInsets.bottom * zoom + halfBorderWidth));
                cornerPoints.get(3).set(textInsets.left * zoom + halfBorderWidth, getHeight() - (textInsets.bottom * zoom + halfBorderWidth));
            }

            borderRenderer.setCornerPoints(cornerPoints);
            borderRenderer.updateBorderPath();

            borderRenderer.draw(canvas, strokePaint, fillPaint, contentMatrix, 1.0f);
        }

        super.dispatchDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        // The saved count lets restoreToCount pop both this save and any layer added below in one
        // call.
        int layer = canvas.save();

        if (blendMode != BlendMode.NORMAL) {
            // A layer is created only when part of the view is visible, because saveLayer needs a
            // non-empty rect.
            if (getLocalVisibleRect(visibleRect)) {
                CommonUtils.saveLayer(canvas,
                        visibleRect.left, visibleRect.top,
                        visibleRect.right, visibleRect.bottom,
                        blendPaint);
            }
        }

        super.draw(canvas);

        canvas.restoreToCount(layer);
    }

    /**
     * Returns true without applying anything while editing. After a successful apply it reapplies
     * the stored matrix and zoom, then rescales and relayouts, because new text changes the
     * content size.
     */
    @Override
    public boolean applyPendingChanges() {
        if (contentView.isEditing()) return true;

        boolean result = contentView.applyPendingChanges();
        // Need to re-apply the scale to find new scale based on updated text.
        if (result) {
            contentView.applyMatrix(contentMatrix, zoomScale);
            applyTextScale();
            requestLayout();
            invalidate();
        }
        return result;
    }

    /**
     * Resets the content view to the identity matrix, because outside editing zoom reaches the
     * content only through view scale in applyTextScale.
     */
    @Override
    public void endEditing() {
        if (contentView.isEditing()) {
            contentView.endEditing();
            contentView.applyMatrix(new Matrix(), 1.0f);
            applyTextScale();
            requestLayout();
            invalidate();
        }
    }

    @Override
    public boolean hasEdits() {
        return contentView.hasEdits();
    }

    @Override
    public void refreshState() {
        contentView.refreshState();
        overlayView.refreshState();
        applyTextScale();
        updateFromAnnotation();
    }

    @Override
    public void syncLayoutParams() {
        contentView.syncLayoutParams();
        overlayView.syncLayoutParams();
        // This view takes on the content view's layout params, so it occupies the annotation's
        // place on the page.
        setLayoutParams(contentView.getLayoutParams());
    }

    /**
     * Remeasures the content before positioning it, because the text scale can change between
     * measure and layout.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!contentView.isEditing()) {
            measureContentExact();
        } else {
            measureContentScaled();
        }
        EdgeInsets textInsets = getAnnotation().getTextInsets();

        // We must consider the text insets when offsetting the text content so it aligns properly.
        float offsetX = textInsets.left - textInsets.right;
        float offsetY = textInsets.top - textInsets.bottom;
        float halfScale = GeometryUtils.scaleByMatrix(1.0f,
                contentMatrix) * getTextScale() *
                0.5f;
        // Shifts the content by half the inset difference in pixels. Example: left inset 4, right
        // 0 at combined scale 1 moves the content 2 pixels right of centre.
        float offsetXHalf = offsetX * halfScale;
        float offsetYHalf = offsetY * halfScale;

        // Align the content in the middle of the view holder plus the offset caused by the text insets.
        int contentLeft = (int)(offsetXHalf + (getWidth() - contentView.getMeasuredWidth()) / 2);
        int contentTop = (int)(offsetYHalf + (getHeight() - contentView.getMeasuredHeight()) / 2);

        contentView.layout(contentLeft,
                           contentTop,
                           contentLeft + contentView.getMeasuredWidth(),
                           contentTop + contentView.getMeasuredHeight());
        // The overlay always covers the whole view.
        overlayView.layout(0, 0, getWidth(), getHeight());
    }

    /**
     * The view keeps the size the parent specifies; only the children are sized here.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (contentView.isEditing()) {
            measureContentScaled();
        } else {
            measureContentExact();
        }
        overlayView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    /**
     * Passes recycling on to both children so they can be pooled with this view.
     */
    @Override
    public void recycle() {
        contentView.recycle();
        overlayView.recycle();
    }

    /**
     * The model argument is ignored; listeners are always told that this view changed.
     */
    private void notifyListener(AnnotationModel.AnnotationCallback callback, AnnotationModel model) {
        callback.onAnnotationChanged(this);
    }

    /**
     * Uses the internal content size when there is one, swapping its dimensions if required and
     * sorting it so width and height are positive. Otherwise it falls back to the bounding box.
     * Example: content 100x40 with insets of 5 on every side gives 90x30.
     */
    private Size computeContentSize(boolean withInsets) {
        EdgeInsets textInsets = withInsets ? getAnnotation().getTextInsets() : new EdgeInsets();
        float textInsetsWidth = textInsets.left + textInsets.right;
        float textInsetsHeight = textInsets.top + textInsets.bottom;
        RectF contentSize = getAnnotation().getInternal().getContentSize(contentSizeBuffer);

        if (contentSize != null) {
            // Some content sizes have width and height swapped.
            if (getAnnotation().getInternal().needsFlippedContentSize()) {
                contentSize = new RectF(0.0f, 0.0f, contentSize.height(), contentSize.width());
            }

            contentSize.sort();
            return new Size(contentSize.width() - textInsetsWidth, contentSize.height() - textInsetsHeight);
        } else {
            int rotation = getAnnotation().getRotation();
            RectF bbox = getAnnotation().getBoundingBox(boundingBoxBuffer);

            bbox.sort();

            // We need to swap width with height when rotation is 90 or 270 degrees, since bbox height will correspond to content width in that case,
            // and bbox width will correspond to content height.
            if (rotation == 90 || rotation == 270) {
                return new Size(bbox.height() - textInsetsWidth,
                                bbox.width() - textInsetsHeight);
            } else {
                return new Size(bbox.width() - textInsetsWidth,
                                bbox.height() - textInsetsHeight);
            }
        }
    }

    /**
     * The content view owns the annotation, so this is null until setAnnotation runs; the measure
     * helpers return early in that case.
     */
    @Override
    public FreeTextAnnotation getAnnotation() {
        return contentView.getAnnotation();
    }

    /**
     * Order matters: both children need the annotation before the layout params are copied, the
     * text is scaled and the style is read.
     */
    @Override
    public void setAnnotation(FreeTextAnnotation annotation) {
        contentView.setAnnotation(annotation);
        overlayView.setAnnotation(annotation);
        this.setLayoutParams(contentView.getLayoutParams());
        applyTextScale();
        updateFromAnnotation();
    }

    @Override
    public void applyMatrix(Matrix matrix, float zoom) {
        // The page matrix goes to the overlay. The content view receives it only while editing;
        // otherwise it is stored for scaling.
        // Synchronize the overlay's screen rect with the screen rect of this view.
        PageLayoutParams.LayoutParams annotationViewLayoutParams = (PageLayoutParams.LayoutParams) getLayoutParams();
        PageLayoutParams.LayoutParams overlayViewLayoutParams = (PageLayoutParams.LayoutParams) overlayView.getLayoutParams();
        // Copies this view's screen rect before updatePageRect, so the overlay computes its page
        // rect from the same screen position.
        overlayViewLayoutParams.pageState.getScreenRect().set(annotationViewLayoutParams.pageState.getScreenRect());
        overlayViewLayoutParams.pageState.updatePageRect(matrix);
        overlayView.applyMatrix(matrix, zoom);
        contentMatrix.set(matrix);
        applyTextScale();
        // Kept for applyPendingChanges, which reapplies the matrix outside this call.
        zoomScale = zoom;

        boolean editing = contentView.isEditing();
        if (editing) {
            contentView.applyMatrix(matrix, zoom);
        }
    }

    @Override
    public boolean updateVisibility(boolean isPageVisible) {
        return contentView.updateVisibility(isPageVisible);
    }

    /**
     * Outside editing every rect counts as visible; only an editing content view is asked.
     */
    @Override
    public boolean isRectVisible(RectF rect) {
        if (!contentView.isEditing()) {
            return true;
        }

        return contentView.isRectVisible(rect);
    }

    @Override
    public View asView() {
        return this;
    }
}
