// Stand-in for the PDF SDK type com.pspdfkit.annotations.defaults.AnnotationDefaultsOutlineColorProvider (only what the app and the SDK copy call).
package com.pspdfkit.annotations.defaults;

public interface AnnotationDefaultsOutlineColorProvider extends AnnotationDefaultsProvider {
    int[] getAvailableOutlineColors();
    int getDefaultOutlineColor();
}
