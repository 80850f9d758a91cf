/*
 * Draws a polyline or polygon shape onto a canvas. It builds one path from the points, either as
 * an effect path or as straight segments, fills it when there are more than two points and a fill
 * paint, then strokes the border. Zoom is applied by copying the path into a second, scaled path,
 * so the stored path stays in unscaled coordinates. A translucent shape is drawn into its own
 * layer, and the fill is cleared under the stroke there.
 */
package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.pspdfkit.framework.utilities.CommonUtils;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;

public class PolygonPainter extends BorderedShape {

    private final Path borderPath = new Path();
    private final Path scaledPath = new Path();
    private final Matrix scaleMatrix = new Matrix();
    private final Rect clipBounds = new Rect();

    public PolygonPainter() {
        this(0, 0, 1.0f, 1.0f, BorderStylePreset.SOLID);
    }

    public PolygonPainter(final int color, final int borderColor, final float alpha, final float borderWidth, final BorderStylePreset borderEffectPreset) {
        super(color, borderColor, alpha, borderWidth, borderEffectPreset);
    }

    @Override
    protected void draw(final Canvas canvas, final Paint borderPaint, final Paint fillPaint, final float zoomScale) {
        // With fewer than two points there is no segment to draw.
        if (points.size() < 2) {
            return;
        }

        if (hasBorderEffect()) {
            // Effect paths use WINDING. Plain paths use EVEN_ODD, so a self-crossing polygon
            // leaves its overlapping regions unfilled.
            PathUtils.createEffectPath(points, borderEffectIntensity, borderPath, isClosed());
            borderPath.setFillType(Path.FillType.WINDING);
        } else {
            borderPath.reset();
            borderPath.moveTo(points.get(0).x, points.get(0).y);
            for (int i = 0; i < points.size(); i++) {
                borderPath.lineTo(points.get(i).x, points.get(i).y);
            }
            if (isClosed()) {
                borderPath.close();
            }
            borderPath.setFillType(Path.FillType.EVEN_ODD);
        }

        // The restore count is taken before the optional layer, so one restoreToCount below pops
        // both the save and the layer.
        final int restoreCount = canvas.save();

        // Draw the transparency layer if the alpha is smaller than 1, otherwise a regular save will suffice.
        if (getAlpha() < 1.0f) {
            // Limits the layer to the current clip when one exists; otherwise the layer covers the
            // whole canvas.
            if (canvas.getClipBounds(clipBounds)) {
                CommonUtils.saveLayerCompat(canvas, clipBounds.left, clipBounds.top, clipBounds.right, clipBounds.bottom, null);
            } else {
                CommonUtils.saveLayerCompat(canvas, 0, 0, canvas.getWidth(), canvas.getHeight(), null);
            }
        }

        // Two points make a line with no area, so fill needs at least three.
        if (fillPaint != null && points.size() > 2) {
            // The same scaled path is rebuilt for the border below, because scaledPath is shared
            // scratch state.
            if (zoomScale != 1.0f) {
                scaleMatrix.setScale(zoomScale, zoomScale);
                CommonUtils.transformPath(borderPath, scaledPath, scaleMatrix);
                canvas.drawPath(scaledPath, fillPaint);
            } else {
                canvas.drawPath(borderPath, fillPaint);
            }
        }

        if (hasBorder()) {
            if (zoomScale != 1.0f) {
                scaleMatrix.setScale(zoomScale, zoomScale);
                CommonUtils.transformPath(borderPath, scaledPath, scaleMatrix);
                strokePathWithClear(canvas, scaledPath, borderPaint, fillPaint);
            } else {
                strokePathWithClear(canvas, borderPath, borderPaint, fillPaint);
            }
        }

        canvas.restoreToCount(restoreCount);

    }

    private void strokePathWithClear(Canvas canvas, Path path, Paint borderPaint, Paint fillPaint) {
        // Only with a translucent fill: erasing the fill under the stroke inside the layer keeps
        // the fill from blending with the border. The xfermode is reset so the real stroke draws
        // normally.
        if (fillPaint != null && points.size() > 2 &&  getAlpha() < 1.0f) {
            // Clear the fill underneath the stroke so the translucent fill does not show through the border.
            borderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPath(path, borderPaint);
            borderPaint.setXfermode(null);
        }
        canvas.drawPath(path, borderPaint);
    }

}
