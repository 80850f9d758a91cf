package com.pspdfkit.framework;

import com.pspdfkit.annotations.Annotation;

/**
 * Turns Annotation objects into AnnotationModel. isSupported reports whether a given annotation is
 * handled.
 */
public interface AnnotationConverter {
    void register(AnnotationModel annotationModel);

    boolean isSupported(Annotation annotation);

    /**
     * @param annotation the annotation to convert
     * @return the AnnotationModel, generated from the supplied Annotation object
     */
    AnnotationModel convert(Annotation annotation);
}
