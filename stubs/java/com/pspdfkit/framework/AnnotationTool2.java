// Stand-in for the PDF SDK type com.pspdfkit.framework.AnnotationTool2 (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import com.pspdfkit.ui.inspector.views.BorderStylePreset;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

public class AnnotationTool2 {
    public AnnotationTool2.Properties properties;
    public AnnotationTool2() { }
    public AnnotationTool2(AnnotationToolHost p0, AnnotationToolVariant p1) { }
    protected AnnotationCreator createAnnotationCreator() { return null; }
    public AnnotationType2 getAnnotationType() { return null; }
    public static class Properties {
        public Object getAlpha() { return null; }
        public BorderStylePreset getBorderStylePreset() { return null; }
        public Object getColor() { return null; }
        public Object getFillColor() { return null; }
        public Object getLineEnds() { return null; }
        public Object getThickness() { return null; }
    }
}
