/*
 * Declares asynchronous annotation access: lookups by index or by a point on a page return a Maybe
 * that can complete empty, adding and removing return a Completable, and the unsaved-changes check
 * is synchronous.
 */
package com.pspdfkit.framework;

import android.graphics.PointF;

import com.pspdfkit.annotations.Annotation;

import io.reactivex.Completable;
import io.reactivex.Maybe;

public interface AnnotationProvider2 {
    Maybe<Annotation> getAnnotation(int index);
    Maybe<Annotation> getAnnotationAt(int pageIndex, PointF pointInPage);
    Completable removeAnnotation(Annotation annotation);
    Completable addAnnotation(Annotation annotation);
    boolean hasUnsavedChanges();
}
