// Stand-in for the PDF SDK type com.pspdfkit.framework.AnnotationModel (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import com.pspdfkit.annotations.Annotation;

public interface AnnotationModel<T extends Annotation> {
    void addListener(AnnotationModel.AnnotationCallback<T> p0);
    void applyMatrix(Matrix p0, float p1);
    boolean applyPendingChanges();
    View asView();
    void endEditing();
    T getAnnotation();
    default int getApproximateMemoryUsage() { return 0; }
    default View getView() { return null; }
    boolean hasEdits();
    boolean isRectVisible(RectF p0);
    void recycle();
    void refreshState();
    void setAnnotation(T p0);
    void syncLayoutParams();
    boolean updateVisibility(boolean p0);
    public interface AnnotationCallback<T extends Annotation> {
        void onAnnotationChanged(AnnotationModel<T> p0);
    }
}
