// Stand-in for the PDF SDK type com.pspdfkit.framework.AnnotationReference (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.SoundAnnotation;

public class AnnotationReference {
    public int objectNumber;
    public Object pageIndex;
    public AnnotationReference() { }
    public AnnotationReference(int p0, Object p1) { }
    public com.pspdfkit.framework.views.document.PendingChange createRemoval(Annotation p0) { return null; }
    public Object created(SoundAnnotation p0) { return null; }
    public Object removed(Annotation p0) { return null; }
}
