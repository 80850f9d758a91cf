/*
 * Answers native annotation paging requests from a Java list. Range and size queries go to a
 * ListWindow that wraps the same list at construction.
 */
package com.pspdfkit.framework;

import androidx.annotation.NonNull;

import com.pspdfkit.framework.jni.NativeAnnotation;
import com.pspdfkit.framework.jni.NativeAnnotationPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Native annotation pager backed by a list of annotations.
 */
class ListAnnotationPager extends NativeAnnotationPager {

    final List annotations;
    private ListWindow<NativeAnnotation> cache;

    ListAnnotationPager(List annotations) {
        this.annotations = annotations;
        cache = new ListWindow<>(annotations);
    }

    /**
     * Passes start and end to ListWindow.subList unchanged and returns its result.
     */
    @NonNull @Override public ArrayList<NativeAnnotation> get( int start, int end ) {
        return cache.subList(start, end);
    }

    @Override public int size() { return cache.size(); }

}
