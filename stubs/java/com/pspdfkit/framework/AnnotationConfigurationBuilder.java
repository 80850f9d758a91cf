// Stand-in for the PDF SDK type com.pspdfkit.framework.AnnotationConfigurationBuilder (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import com.pspdfkit.annotations.configuration.AnnotationProperty;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

public class AnnotationConfigurationBuilder<T> {
    public AnnotationConfigurationBuilder() { }
    public AnnotationConfigurationBuilder(AnnotationProperty p0) { }
    public AnnotationTool getAnnotationTool() { return null; }
    public AnnotationPropertyMap getProperties() { return null; }
}
