// Stand-in for the PDF SDK type com.pspdfkit.ui.editor.AnnotationEditor (only what the app and the SDK copy call).
package com.pspdfkit.ui.editor;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.ResultCallback;
import com.pspdfkit.ui.PdfFragment;
import io.reactivex.Single;

/**
 * forAnnotation and restoreFromState return null and getAnnotation never emits here; the SDK
 * editor gives an editor and the annotation.
 */
public class AnnotationEditor {
    public static AnnotationEditor forAnnotation(Annotation p0, PdfFragment p1, ResultCallback p2) { return null; }
    public Single<Annotation> getAnnotation(PdfDocument p0) { return Single.never(); }
    public static AnnotationEditor restoreFromState(PdfFragment p0, ResultCallback p1) { return null; }
    public void setOnDismissedListener(AnnotationEditor.OnDismissedListener p0) { }
    public void show(boolean p0) { }
    public interface OnDismissedListener {
        default void onAnnotationEditorDismissed(AnnotationEditor p0, boolean p1) { }
    }
}
