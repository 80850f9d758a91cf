// Stand-in for the PDF SDK type com.pspdfkit.annotations.defaults.AnnotationDefaultsPreviewProvider (only what the app and the SDK copy call).
package com.pspdfkit.annotations.defaults;

public interface AnnotationDefaultsPreviewProvider extends AnnotationDefaultsProvider {
    boolean isPreviewEnabled();
}
