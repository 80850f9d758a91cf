// Stand-in for the PDF SDK type com.pspdfkit.framework.AnnotationClipboardActions (only what the app and the SDK copy call):
// holds the copied annotation; pasting (which needs the native engine to clone it) gives nothing.
package com.pspdfkit.framework;

import android.graphics.PointF;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.defaults.AnnotationPreferencesManager;
import com.pspdfkit.configuration.PdfConfiguration;
import io.reactivex.Completable;
import io.reactivex.Maybe;

public class AnnotationClipboardActions {
    private Annotation copied;
    private InternalDocument document;
    public AnnotationClipboardActions(AnnotationPreferencesManager p0, PdfConfiguration p1, ResultCallback p2) { }
    public Completable copyAnnotation(Annotation annotation) { return Completable.fromAction(() -> copied = annotation); }
    public Completable cutAnnotation(Annotation annotation) {
        return copyAnnotation(annotation).andThen(Completable.fromAction(() -> { if (document != null) document.getAnnotationProvider().removeAnnotationFromPage(annotation); }));
    }
    public boolean hasCopiedAnnotation() { return copied != null; }
    public Maybe<Annotation> pasteAnnotation(int pageIndex) { return Maybe.empty(); }
    public Maybe<Annotation> pasteAnnotationAt(int pageIndex, PointF position) { return Maybe.empty(); }
    public void setDocument(InternalDocument document) { this.document = document; }
}
