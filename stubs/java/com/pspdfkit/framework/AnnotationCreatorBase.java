// Stand-in for the PDF SDK type com.pspdfkit.framework.AnnotationCreatorBase (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.graphics.Matrix;
import com.pspdfkit.annotations.Annotation;

public class AnnotationCreatorBase<T> {
    public ShapeBorderDrawable shape;
    public Annotation createAnnotation(int p0, Matrix p1, float p2) { return null; }
    public boolean updateAnnotation(Annotation p0, Matrix p1, float p2) { return false; }
}
