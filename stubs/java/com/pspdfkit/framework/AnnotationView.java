// Stand-in for the PDF SDK type com.pspdfkit.framework.AnnotationView (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.FreeTextAnnotation;

/**
 * Every method is empty or returns null; the constructor keeps no annotation.
 */
public class AnnotationView {
    public AnnotationView() { }
    public AnnotationView(Annotation p0) { }
    public void cancelPress() { }
    public void draw(Object p0, Canvas p1) { }
    public FreeTextAnnotation getAnnotation() { return null; }
    public AnnotationView.RectHolder getRectHolder() { return null; }
    public void performClick() { }
    public void press() { }
    public void release() { }
    public void updateMatrix(Matrix p0) { }
    public static class RectHolder {
        public RectF getScreenRect() { return null; }
        public Object updatePageRect(Matrix p0) { return null; }
    }
}
