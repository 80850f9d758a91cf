// Stand-in for the PDF SDK type com.pspdfkit.framework.AnnotationRenderer (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.configuration.rendering.AnnotationRenderConfiguration;

public class AnnotationRenderer implements AnnotationModel<Annotation> {
    public AnnotationRenderer() { }
    public AnnotationRenderer(Context p0, PdfConfiguration p1, Object p2) { }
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
    public AnnotationRenderConfiguration.Builder createRenderConfigurationBuilder() { return null; }
    public void refreshAnnotation() { }
    public void setRefreshBoundingBoxAfterRendering(boolean p0) { }
}
