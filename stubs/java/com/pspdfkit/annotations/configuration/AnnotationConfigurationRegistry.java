// Stand-in for the PDF SDK type com.pspdfkit.annotations.configuration.AnnotationConfigurationRegistry (only what the app and the SDK copy call).
package com.pspdfkit.annotations.configuration;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

public interface AnnotationConfigurationRegistry {
    AnnotationConfiguration get(AnnotationType p0);
    <T extends AnnotationConfiguration> T get(AnnotationType p0, Class<T> p1);
    AnnotationConfiguration get(AnnotationTool p0);
    AnnotationConfiguration get(AnnotationTool p0, AnnotationToolVariant p1);
    <T extends AnnotationConfiguration> T get(AnnotationTool p0, AnnotationToolVariant p1, Class<T> p2);
    <T extends AnnotationConfiguration> T get(AnnotationTool p0, Class<T> p1);
    boolean isAnnotationPropertySupported(AnnotationType p0, AnnotationProperty p1);
    boolean isAnnotationPropertySupported(AnnotationTool p0, AnnotationProperty p1);
    boolean isAnnotationPropertySupported(AnnotationTool p0, AnnotationToolVariant p1, AnnotationProperty p2);
    void put(AnnotationType p0, AnnotationConfiguration p1);
    void put(AnnotationTool p0, AnnotationConfiguration p1);
    void put(AnnotationTool p0, AnnotationToolVariant p1, AnnotationConfiguration p2);
}
