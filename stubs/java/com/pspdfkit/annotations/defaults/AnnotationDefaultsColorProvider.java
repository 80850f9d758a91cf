// Stand-in for the PDF SDK type com.pspdfkit.annotations.defaults.AnnotationDefaultsColorProvider (only what the app and the SDK copy call).
package com.pspdfkit.annotations.defaults;

public interface AnnotationDefaultsColorProvider extends AnnotationDefaultsProvider {
    boolean forceDefaults();
    int[] getAvailableColors();
    int getDefaultColor();
}
