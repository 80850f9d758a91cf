// Stand-in for the PDF SDK type com.pspdfkit.framework.AnnotationCreatorBase (only what the app and the SDK copy call):
// creates an annotation from a shape drawn on the page.
package com.pspdfkit.framework;

import android.graphics.Matrix;
import android.graphics.PointF;
import com.pspdfkit.annotations.Annotation;

public class AnnotationCreatorBase<T extends EditState> extends AnnotationShape {
    public final T shape;
    public AnnotationCreatorBase(T shape) { this.shape = shape; }
    public Annotation createAnnotation(int pageIndex, Matrix matrix, float scalingFactor) { return null; }
    public boolean updateAnnotation(Annotation annotation, Matrix matrix, float scalingFactor) { return false; }
    public boolean syncBoundingBox(Annotation annotation, Matrix matrix, float scalingFactor, boolean syncBack) { return false; }
    public void dragPoint(PointF point, Matrix documentMatrix, float scalingFactor) { }
    public void setEditingState(EditState.Status state) { shape.setStatus(state); }
}
