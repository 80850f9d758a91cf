// Stand-in for the PDF SDK type com.pspdfkit.framework.views.document.AnnotationEditorHandler (only what the app and the SDK copy call).
package com.pspdfkit.framework.views.document;

import com.pspdfkit.annotations.Annotation;

public interface AnnotationEditorHandler {
    default void showAnnotationEditor(Annotation p0, boolean p1) { }
    void showEditor(Annotation p0, boolean p1);
}
