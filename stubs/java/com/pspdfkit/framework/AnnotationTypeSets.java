// Stand-in for the PDF SDK type com.pspdfkit.framework.AnnotationTypeSets (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * Type-set fields stay null; filtering gives an empty list, checks give false, normalizing null.
 */
public class AnnotationTypeSets {
    public static EnumSet<AnnotationType> WITHOUT_FORMS;
    public static EnumSet<AnnotationType> WITH_FORMS;
    public static Collection<AnnotationType> defaultEnabledTypes;
    public static List<Annotation> filterSupportedAnnotations(List<Annotation> p0) { return Collections.emptyList(); }
    public static boolean isSupported(Object p0) { return false; }
    public static boolean isSupportedAnnotation(Annotation p0) { return false; }
    public static EnumSet<AnnotationType> normalizeTypes(EnumSet<AnnotationType> p0) { return null; }
}
