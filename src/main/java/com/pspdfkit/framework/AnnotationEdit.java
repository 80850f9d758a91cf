package com.pspdfkit.framework;

import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.framework.utilities.Preconditions;

import java.util.Locale;

/**
 * Base class for annotation edits which need to interact with the annotation provider.
 *
 * @param <T> The change type which this edit handles.
 */
public abstract class AnnotationEdit<T extends AnnotationReference> extends Listener<T> {

    protected final NativeAnnotationProvider annotationProvider;
    /** A mapping from generated annotation object numbers to actual annotations object numbers. */
    private final SparseIntArray objectNumberMap;

    AnnotationEdit(@NonNull NativeAnnotationProvider annotationProvider,
                   @NonNull SparseIntArray objectNumberMap,
                   @NonNull Class<T> changeClass,
                   @NonNull Listener.ListenerCallback<? super T> callback) {
        super(changeClass, callback);
        Preconditions.requireArgumentNotNull(annotationProvider, "annotationProvider may not be null.");
        Preconditions.requireArgumentNotNull(objectNumberMap, "objectNumberMap may not be null.");
        this.annotationProvider = annotationProvider;
        this.objectNumberMap = objectNumberMap;
    }

    @NonNull
    final Annotation findAnnotation(@NonNull AnnotationReference change) {
        // Find the correct annotation. If an earlier change has changed the object number we use that instead.
        @Nullable
        final Annotation annotation = annotationProvider.getAnnotation(change.pageIndex, resolveObjectNumber(change.objectNumber));
        // There is no fallback. The message names the resolved object number, not the one stored
        // in the change.
        if (annotation == null) {
            // We don't recover if this fails.
            throw new IllegalStateException(
                    String.format(Locale.ENGLISH, "Annotation with object number %d on page with index %d was not found.",
                            resolveObjectNumber(change.objectNumber), change.pageIndex));
        }
        return annotation;
    }

    /**
     * A later put for the same generated number replaces the earlier target. Chained entries are
     * followed by resolveObjectNumber.
     */
    void mapObjectNumber(int generated, int id) {
        objectNumberMap.put(generated, id);
    }

    /**
     * Follows the mapping chain until a number maps to itself or has no entry. With 5→9 and 9→12,
     * resolving 5 gives 12. A number that was never mapped comes back unchanged.
     */
    int resolveObjectNumber(int num) {
        final int newId = objectNumberMap.get(num, num);
        if (newId == num) {
            return num;
        } else {
            // The id could have been changed multiple times, so we recursively look up the final value.
            return resolveObjectNumber(newId);
        }
    }
}
