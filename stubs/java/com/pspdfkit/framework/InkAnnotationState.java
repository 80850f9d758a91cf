// Stand-in for the PDF SDK type com.pspdfkit.framework.InkAnnotationState (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.graphics.Matrix;
import android.graphics.PointF;
import java.util.Collections;
import java.util.List;

public class InkAnnotationState {
    public InkAnnotationState(int p0, float p1, float p2) { }
    public void addPoint(PointF p0, Matrix p1, float p2) { }
    public float getAlpha() { return 0f; }
    public int getColor() { return 0; }
    public List<List<PointF>> getLines() { return Collections.emptyList(); }
    public float getThickness() { return 0f; }
    public boolean isLocked() { return false; }
    public void refresh() { }
    public void setLines(List<List<PointF>> p0, Matrix p1, float p2, boolean p3) { }
    public void setStatus(DrawingState.Status p0) { }
}
