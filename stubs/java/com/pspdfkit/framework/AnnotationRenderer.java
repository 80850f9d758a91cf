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
    protected AnnotationRenderConfiguration.Builder createRenderConfigurationBuilder() { return null; }
    public void refreshAnnotation() { }
    public void setRefreshBoundingBoxAfterRendering(boolean p0) { }
}
