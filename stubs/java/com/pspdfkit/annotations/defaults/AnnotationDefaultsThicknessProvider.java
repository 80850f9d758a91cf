// Stand-in for the PDF SDK type com.pspdfkit.annotations.defaults.AnnotationDefaultsThicknessProvider (only what the app and the SDK copy call).
package com.pspdfkit.annotations.defaults;

public interface AnnotationDefaultsThicknessProvider extends AnnotationDefaultsProvider {
    float getDefaultThickness();
    float getMaxThickness();
    float getMinThickness();
}
