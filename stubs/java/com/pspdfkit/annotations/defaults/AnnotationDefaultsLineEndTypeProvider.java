// Stand-in for the PDF SDK type com.pspdfkit.annotations.defaults.AnnotationDefaultsLineEndTypeProvider (only what the app and the SDK copy call).
package com.pspdfkit.annotations.defaults;

import androidx.core.util.Pair;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.LineEndType;
import java.util.List;

public interface AnnotationDefaultsLineEndTypeProvider extends AnnotationDefaultsProvider {
    AnnotationDefaultsProvider getAnnotationDefaultsProvider(AnnotationType p0);
    <T extends AnnotationDefaultsProvider> Object getAnnotationDefaultsProvider(AnnotationType p0, Class<Object> p1);
    List<LineEndType> getAvailableLineEndTypes();
    Pair<LineEndType,LineEndType> getDefaultLineEnds();
    default void setAnnotationDefaultsProvider(AnnotationType p0, AnnotationDefaultsProvider p1) { }
    default boolean supportsAnnotationProperty(AnnotationType p0, AnnotationProperty p1) { return false; }
}
