// Stand-in for the PDF SDK type com.pspdfkit.framework.AnnotationReference (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class AnnotationReference implements PendingChange {
    public int objectNumber;
    public int pageIndex;
    public AnnotationReference() { }
    public AnnotationReference(int p0, Object p1) { }
    public AnnotationReference(int p0, int p1) { }
}
