// Stand-in for the PDF SDK type com.pspdfkit.framework.ShapeAnnotationHandler (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import com.pspdfkit.ui.inspector.views.BorderStylePreset;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

public class ShapeAnnotationHandler {
    public ShapeAnnotationHandler.Variant variant;
    public ShapeAnnotationHandler() { }
    public ShapeAnnotationHandler(AnnotationToolHost p0, AnnotationToolVariant p1) { }
    public void addResizeGuides(ResizeGuidesHelper p0) { }
    protected AnnotationShape createShape() { return null; }
    public AnnotationTool getAnnotationTool() { return null; }
    public AnnotationType2 getAnnotationType() { return null; }
    public static class Variant {
        public float getAlpha() { return 0f; }
        public BorderStylePreset getBorderStylePreset() { return null; }
        public int getColor() { return 0; }
        public int getFillColor() { return 0; }
        public float getThickness() { return 0f; }
    }
}
