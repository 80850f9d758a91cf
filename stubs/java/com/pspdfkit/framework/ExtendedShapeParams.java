// Stand-in for the PDF SDK type com.pspdfkit.framework.ExtendedShapeParams (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;
import java.util.Collections;
import java.util.List;

/**
 * Constructor arguments are dropped; getters return 0, false, null or an empty dash list, and drag
 * and draw do nothing.
 */
public class ExtendedShapeParams extends EditState {
    public ExtendedShapeParams(int p0, int p1, float p2, float p3, BorderStylePreset p4) { }
    public float getAlpha() { return 0f; }
    public List<Integer> getBorderDashArray() { return Collections.emptyList(); }
    public Object getBorderEffect() { return null; }
    public float getBorderEffectIntensity() { return 0f; }
    public Object getBorderStyle() { return null; }
    public float getBorderWidth() { return 0f; }
    public float getCloudyIntensity() { return 0f; }
    public int getColor() { return 0; }
    public float getCurrentStrokeWidth() { return 0f; }
    public int getFillColor() { return 0; }
    public float getThickness() { return 0f; }
    public boolean hasFill() { return false; }
    public boolean isCloudy() { return false; }
    public void onDrag(PointF p0, Matrix p1, float p2) { }
    public void onDraw(Canvas p0, Paint p1, Paint p2, float p3) { }
}
