// Stand-in for the PDF SDK type com.pspdfkit.annotations.defaults.AnnotationDefaultsStampProvider (only what the app and the SDK copy call).
package com.pspdfkit.annotations.defaults;

public interface AnnotationDefaultsStampProvider extends AnnotationDefaultsProvider {
}
