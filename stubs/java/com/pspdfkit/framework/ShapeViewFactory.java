// Stand-in for the PDF SDK type com.pspdfkit.framework.ShapeViewFactory (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class ShapeViewFactory implements ViewPool.Factory<AnnotationOverlayView> {
    public ShapeViewFactory(AnnotationViewManager p0) { }
    public AnnotationOverlayView create() { return null; }
}
