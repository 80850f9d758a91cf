// Stand-in for the PDF SDK type com.pspdfkit.framework.AnnotationHitTester (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import com.pspdfkit.annotations.Annotation;
import java.util.List;

public class AnnotationHitTester {
    public AnnotationHitTester() { }
    public AnnotationHitTester(Context p0, Object p1, int p2) { }
    public Annotation hitTest(MotionEvent p0, Matrix p1, boolean p2) { return null; }
    public void setAnnotations(List<Annotation> p0) { }
}
