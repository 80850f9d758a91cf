// Stand-in for the PDF SDK type com.pspdfkit.annotations.defaults.AnnotationDefaultsFillColorProvider (only what the app and the SDK copy call).
package com.pspdfkit.annotations.defaults;

public interface AnnotationDefaultsFillColorProvider extends AnnotationDefaultsProvider {
    int[] getAvailableFillColors();
    int getDefaultFillColor();
}
