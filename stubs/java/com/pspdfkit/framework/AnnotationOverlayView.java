// Stand-in for the PDF SDK type com.pspdfkit.framework.AnnotationOverlayView (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.configuration.PdfConfiguration;
import java.util.List;

public class AnnotationOverlayView extends View implements AnnotationModel<Annotation> {
    public Object inputHandler;
    public AnnotationOverlayView() { super((Context) null); }
    public AnnotationOverlayView(Context p0, List<Object> p1, PdfConfiguration p2) { super(p0); }
    @Override public void addListener(AnnotationModel.AnnotationCallback<Annotation> p0) { }
    @Override public boolean applyPendingChanges() { return false; }
    @Override public View asView() { return null; }
    @Override public void endEditing() { }
    @Override public Annotation getAnnotation() { return null; }
    @Override public boolean hasEdits() { return false; }
    @Override public boolean isRectVisible(RectF p0) { return false; }
    @Override public void setAnnotation(Annotation p0) { }
    @Override public boolean updateVisibility(boolean p0) { return false; }
    public void applyMatrix(Matrix p0, float p1) { }
    public boolean isInteractive() { return false; }
    public void recycle() { }
    public void refreshState() { }
    public void resetInteraction() { }
    public void syncLayoutParams() { }
}
