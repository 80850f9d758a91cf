// Stand-in for the PDF SDK type com.pspdfkit.framework.AnnotationTool2 (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import com.pspdfkit.ui.inspector.views.BorderStylePreset;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

public class AnnotationTool2 {
    public AnnotationTool2.Properties properties;
    public AnnotationTool2() { }
    public AnnotationTool2(AnnotationToolHost p0, AnnotationToolVariant p1) { }
    protected AnnotationCreator createAnnotationCreator() { return null; }
    public com.pspdfkit.ui.special_mode.controller.AnnotationTool getAnnotationTool() { return null; }
    public AnnotationType2 getAnnotationType() { return null; }
    public static class Properties {
        public float getAlpha() { return 0f; }
        public BorderStylePreset getBorderStylePreset() { return null; }
        public int getColor() { return 0; }
        public int getFillColor() { return 0; }
        public Object getLineEnds() { return null; }
        public float getThickness() { return 0f; }
    }
}
