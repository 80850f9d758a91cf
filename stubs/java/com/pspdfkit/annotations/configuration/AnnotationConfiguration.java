// Stand-in for the PDF SDK type com.pspdfkit.annotations.configuration.AnnotationConfiguration (only what the app and the SDK copy call).
package com.pspdfkit.annotations.configuration;

import java.util.EnumSet;

public interface AnnotationConfiguration {
    default EnumSet<AnnotationProperty> getSupportedProperties() { return null; }
}
