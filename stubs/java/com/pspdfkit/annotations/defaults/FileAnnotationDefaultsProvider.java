// Stand-in for the PDF SDK type com.pspdfkit.annotations.defaults.FileAnnotationDefaultsProvider (only what the app and the SDK copy call).
package com.pspdfkit.annotations.defaults;

import java.util.EnumSet;

public class FileAnnotationDefaultsProvider implements AnnotationDefaultsProvider {
    @Override public EnumSet<AnnotationProperty> getSupportedProperties() { return null; }
}
