// Stand-in for the PDF SDK type com.pspdfkit.framework.AnnotationClipboardActions (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.graphics.PointF;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.defaults.AnnotationPreferencesManager;

public class AnnotationClipboardActions {
    public AnnotationClipboardActions() { }
    public AnnotationClipboardActions(AnnotationPreferencesManager p0, Object p1, ResultCallback p2) { }
    public Object copyAnnotation(Annotation p0) { return null; }
    public Object cutAnnotation(Annotation p0) { return null; }
    public boolean hasCopiedAnnotation() { return false; }
    public Object pasteAnnotation(int p0) { return null; }
    public Object pasteAnnotationAt(int p0, PointF p1) { return null; }
    public void setDocument(InternalDocument p0) { }
}
