// Stand-in for the PDF SDK type com.pspdfkit.annotations.AnnotationProvider (only what the app and the SDK copy call).
package com.pspdfkit.annotations;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import java.util.EnumSet;

/**
 * Defaults return empty or null and ALL_ANNOTATION_TYPES is null, where the SDK serves the
 * document's annotations and lists every type.
 */
public interface AnnotationProvider {
    EnumSet<AnnotationType> ALL_ANNOTATION_TYPES = null;
    default void addOnAnnotationUpdatedListener(AnnotationProvider.OnAnnotationUpdatedListener p0) { }
    default Observable<Annotation> getAllAnnotationsOfType(EnumSet<AnnotationType> p0) { return Observable.empty(); }
    default Annotation getAnnotation(int p0, int p1) { return null; }
    default Maybe<Annotation> getAnnotationAsync(int p0, int p1) { return Maybe.empty(); }
    default Observable<java.util.List<Annotation>> getAnnotationsAsync(int p0) { return Observable.empty(); }
    default void removeAnnotationFromPage(Annotation p0) { }
    default void removeOnAnnotationUpdatedListener(AnnotationProvider.OnAnnotationUpdatedListener p0) { }
    public interface OnAnnotationUpdatedListener {
        void onAnnotationCreated(Annotation p0);
        void onAnnotationRemoved(Annotation p0);
        void onAnnotationUpdated(Annotation p0);
    }
}
