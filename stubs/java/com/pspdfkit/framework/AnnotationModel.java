// Stand-in for the PDF SDK type com.pspdfkit.framework.AnnotationModel (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import com.pspdfkit.annotations.Annotation;

public interface AnnotationModel<T extends Annotation> {
    default void addListener(AnnotationModel.AnnotationCallback<T> p0) { }
    default void applyMatrix(Matrix p0, float p1) { }
    default boolean applyPendingChanges() { return false; }
    default View asView() { return null; }
    default void endEditing() { }
    default T getAnnotation() { return null; }
    default int getApproximateMemoryUsage() { return 0; }
    default View getView() { return null; }
    default boolean hasEdits() { return false; }
    default boolean isRectVisible(RectF p0) { return false; }
    default void recycle() { }
    default void refreshState() { }
    default void setAnnotation(T p0) { }
    default void syncLayoutParams() { }
    default boolean updateVisibility(boolean p0) { return false; }
    public interface AnnotationCallback<T extends Annotation> {
        void onAnnotationChanged(AnnotationModel<T> p0);
    }
}
