// Stand-in for the PDF SDK type com.pspdfkit.annotations.defaults.AnnotationDefaultsManager (only what the app and the SDK copy call).
package com.pspdfkit.annotations.defaults;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

public interface AnnotationDefaultsManager {
    AnnotationDefaultsProvider getAnnotationDefaultsProvider(AnnotationType type);
    <T extends AnnotationDefaultsProvider> T getAnnotationDefaultsProvider(AnnotationType type, Class<T> providerClass);
    void setAnnotationDefaultsProvider(AnnotationType type, AnnotationDefaultsProvider provider);
    boolean supportsAnnotationProperty(AnnotationType type, AnnotationProperty property);
    AnnotationDefaultsProvider getAnnotationDefaultsProvider(AnnotationTool tool);
    <T extends AnnotationDefaultsProvider> T getAnnotationDefaultsProvider(AnnotationTool tool, Class<T> providerClass);
    void setAnnotationDefaultsProvider(AnnotationTool tool, AnnotationDefaultsProvider provider);
    boolean supportsAnnotationProperty(AnnotationTool tool, AnnotationProperty property);
}
