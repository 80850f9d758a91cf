/*
 * Declares what an annotation provider backed by native annotation objects offers beyond the
 * public AnnotationProvider. This covers lookup by type and id, either directly or as a Maybe,
 * caching and cache invalidation, updates, page changes, removal and deletion, and wrapping native
 * annotations. It also covers bounding-rect calculation, linked and per-page annotation queries,
 * and access to the native managers, plus releasing resources.
 */
package com.pspdfkit.framework;

import android.graphics.RectF;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.framework.jni.NativeAnnotation;
import com.pspdfkit.framework.jni.NativeAnnotationManager;
import com.pspdfkit.framework.jni.NativeResourceManager;

import io.reactivex.Maybe;

import java.util.List;
import java.util.Set;

public interface NativeAnnotationProvider extends AnnotationProvider {

    Annotation findAnnotation(int type, String uid);

    Maybe<Annotation> findAnnotationAsync(final int annotationType, final String annotationUuid);

    void cacheAnnotation(Annotation annotation);

    void invalidateCache();

    void updateAnnotation(Annotation annotation);

    void updateAnnotationPage(Annotation annotation, Integer pageIndex);

    void removeAnnotation(Annotation annotation);

    boolean hasPendingChanges();

    void warmUpCache();

    AnnotationCacheManager getAnnotationCacheManager();

    NativeAnnotationManager getNativeAnnotationManager();

    NativeResourceManager getNativeResourceManager();

    Annotation wrapNativeAnnotation(NativeAnnotation annotation);

    void deleteAnnotation(Annotation annotation);

    RectF calculateBoundingRect(NativeAnnotation annotation, byte[] calculatedForMatrix, byte[] calculatedForBoundingBox);

    List<Annotation> getLinkedAnnotations(final Annotation pdfAnnotation, final boolean includeReverseReferences);

    List<Annotation> getAnnotationsForPages(final Set<Integer> pageIndexes);

    void releaseResources();

    /**
     * Interface fields are implicitly public static final, so this constant is always null; it
     * names a null page index.
     */
    Integer NO_ANNOTATION_PAGE = null;
}
