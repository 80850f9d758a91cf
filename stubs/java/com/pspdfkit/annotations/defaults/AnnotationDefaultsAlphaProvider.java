// Stand-in for the PDF SDK type com.pspdfkit.annotations.defaults.AnnotationDefaultsAlphaProvider (only what the app and the SDK copy call).
package com.pspdfkit.annotations.defaults;

public interface AnnotationDefaultsAlphaProvider extends AnnotationDefaultsProvider {
    float getDefaultAlpha();
    float getMaxAlpha();
    float getMinAlpha();
}
