// Stand-in for the PDF SDK type com.pspdfkit.framework.SoundAnnotationView (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import com.pspdfkit.annotations.Annotation;

public class SoundAnnotationView implements AnnotationModel<Annotation> {
    @Override public void addListener(AnnotationModel.AnnotationCallback<Annotation> p0) { }
    @Override public void applyMatrix(Matrix p0, float p1) { }
    @Override public boolean applyPendingChanges() { return false; }
    @Override public View asView() { return null; }
    @Override public void endEditing() { }
    @Override public Annotation getAnnotation() { return null; }
    @Override public boolean hasEdits() { return false; }
    @Override public boolean isRectVisible(RectF p0) { return false; }
    @Override public void recycle() { }
    @Override public void refreshState() { }
    @Override public void setAnnotation(Annotation p0) { }
    @Override public void syncLayoutParams() { }
    @Override public boolean updateVisibility(boolean p0) { return false; }
}
