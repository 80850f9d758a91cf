// Stand-in for the PDF SDK type com.pspdfkit.framework.PolylineCreator (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class PolylineCreator extends AnnotationCreator {
    public PolylineCreator() { }
    public PolylineCreator(Object p0, Object p1, Object p2, Object p3, Object p4, Object p5) { }
}
