// Stand-in for the PDF SDK type com.pspdfkit.annotations.defaults.AnnotationDefaultsProvider (only what the app and the SDK copy call).
package com.pspdfkit.annotations.defaults;

import java.util.EnumSet;

public interface AnnotationDefaultsProvider {
    EnumSet<AnnotationProperty> getSupportedProperties();
}
