// Stand-in for the PDF SDK type com.pspdfkit.framework.AnnotationController (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.graphics.Matrix;
import android.graphics.PointF;
import com.pspdfkit.annotations.Annotation;

public class AnnotationController<T> {
    public T state;
    public AnnotationController(T p0) { }
    public void addPoint(PointF p0, Matrix p1, float p2) { }
    public boolean applyToAnnotation(Annotation p0, Matrix p1, float p2) { return false; }
    public Annotation findAnnotation(int p0, Matrix p1, float p2) { return null; }
    public boolean setAnnotation(Annotation p0, Matrix p1, float p2, boolean p3) { return false; }
    public boolean setAnnotationWithDefaults(Annotation p0, Matrix p1, float p2) { return false; }
    public void setDrawingState(DrawingState.Status p0) { }
}
