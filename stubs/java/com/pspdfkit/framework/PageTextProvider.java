// Stand-in for the PDF SDK type com.pspdfkit.framework.PageTextProvider (the document's native annotation provider).
package com.pspdfkit.framework;

import android.graphics.RectF;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.framework.jni.NativeAnnotation;
import com.pspdfkit.framework.jni.NativeAnnotationManager;
import com.pspdfkit.framework.jni.NativeResourceManager;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import io.reactivex.Maybe;

/**
 * The constructor ignores the document; lookups give null or Maybe.empty(), list queries give
 * immutable empty lists, hasPendingChanges is false, and every update, cache and release call does
 * nothing.
 */
public class PageTextProvider implements NativeAnnotationProvider {
    public PageTextProvider(InternalDocument document) { }

    @Override public Annotation findAnnotation(int type, String uid) { return null; }
    @Override public Maybe<Annotation> findAnnotationAsync(int annotationType, String annotationUuid) { return Maybe.empty(); }
    @Override public void cacheAnnotation(Annotation annotation) { }
    @Override public void invalidateCache() { }
    @Override public void updateAnnotation(Annotation annotation) { }
    @Override public void updateAnnotationPage(Annotation annotation, Integer pageIndex) { }
    @Override public void removeAnnotation(Annotation annotation) { }
    @Override public boolean hasPendingChanges() { return false; }
    @Override public void warmUpCache() { }
    @Override public AnnotationCacheManager getAnnotationCacheManager() { return null; }
    @Override public NativeAnnotationManager getNativeAnnotationManager() { return null; }
    @Override public NativeResourceManager getNativeResourceManager() { return null; }
    @Override public Annotation wrapNativeAnnotation(NativeAnnotation annotation) { return null; }
    @Override public void deleteAnnotation(Annotation annotation) { }
    @Override public RectF calculateBoundingRect(NativeAnnotation annotation, byte[] matrix, byte[] boundingBox) { return null; }
    @Override public List<Annotation> getLinkedAnnotations(Annotation annotation, boolean includeReverseReferences) { return Collections.emptyList(); }
    @Override public List<Annotation> getAnnotationsForPages(Set<Integer> pageIndexes) { return Collections.emptyList(); }
    @Override public void releaseResources() { }
}
