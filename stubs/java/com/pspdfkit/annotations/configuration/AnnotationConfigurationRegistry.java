// Stand-in for the PDF SDK type com.pspdfkit.annotations.configuration.AnnotationConfigurationRegistry (only what the app and the SDK copy call).
package com.pspdfkit.annotations.configuration;

import com.pspdfkit.annotations.AnnotationType;

public class AnnotationConfigurationRegistry {
    public StampAnnotationConfiguration get(AnnotationType p0, Class<StampAnnotationConfiguration> p1) { return null; }
}
