// Stand-in for the PDF SDK type com.pspdfkit.framework.AnnotationController (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.graphics.Matrix;
import android.graphics.PointF;
import com.pspdfkit.annotations.Annotation;

public interface AnnotationController {
    Object Status = null;
    Object state = null;
    void addPoint(PointF p0, Matrix p1, float p2);
    boolean applyToAnnotation(Annotation p0, Matrix p1, float p2);
    Annotation findAnnotation(int p0, Matrix p1, float p2);
    boolean setAnnotation(Annotation p0, Matrix p1, float p2, boolean p3);
    boolean setAnnotationWithDefaults(Annotation p0, Matrix p1, float p2);
    void setDrawingState(DrawingState.Status p0);
}
