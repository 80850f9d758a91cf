// Stand-in for the PDF SDK type com.pspdfkit.annotations.defaults.AnnotationDefaultsOverlayTextProvider (only what the app and the SDK copy call).
package com.pspdfkit.annotations.defaults;

public interface AnnotationDefaultsOverlayTextProvider extends AnnotationDefaultsProvider {
    String getDefaultOverlayText();
}
