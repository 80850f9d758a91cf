// Stand-in for the PDF SDK type com.pspdfkit.annotations.defaults.AnnotationDefaultsTextSizeProvider (only what the app and the SDK copy call).
package com.pspdfkit.annotations.defaults;

public interface AnnotationDefaultsTextSizeProvider extends AnnotationDefaultsProvider {
    float getDefaultTextSize();
    float getMaxTextSize();
    float getMinTextSize();
}
