// Stand-in for the PDF SDK type com.pspdfkit.framework.BorderedShape (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;
import java.util.List;

/**
 * The five-argument constructor keeps only line width and alpha (default 1); the public draw
 * updates transformation for a non-null matrix then draws, but both steps are empty.
 */
public class BorderedShape {
    public float borderEffectIntensity;
    public float cloudyIntensity;
    public float lineWidth;
    public List<PointF> points;
    public List<PointF> shapePoints;
    public BorderedShape() { }
    private float alpha = 1f;
    public BorderedShape(int color, int fillColor, float lineWidth, float alpha, BorderStylePreset preset) { this.lineWidth = lineWidth; this.alpha = alpha; }
    protected void draw(Canvas p0, Paint p1, Paint p2, float p3) { }
    public void draw(Canvas canvas, Paint borderPaint, Paint fillPaint, Matrix matrix, float zoomScale) { if (matrix != null) updateTransformation(matrix, zoomScale); draw(canvas, borderPaint, fillPaint, zoomScale); }
    public float getAlpha() { return alpha; }
    public float getCloudIntensity() { return 0f; }
    public boolean hasBorder() { return false; }
    public boolean hasBorderEffect() { return false; }
    public boolean hasCloudyBorder() { return false; }
    public boolean isClosed() { return false; }
    public void setBorderStylePreset(BorderStylePreset p0) { }
    public void setColor(int p0) { }
    public void setCornerPoints(List<PointF> p0) { }
    public void setEndPoint(PointF p0, Matrix p1, float p2) { }
    public Object setInset(float p0) { return null; }
    public void setLine(PointF p0, PointF p1) { }
    public void setStrokeWidth(float p0) { }
    public void updateBorderPath() { }
    protected void updateTransformation(Matrix p0, float p1) { }
}
