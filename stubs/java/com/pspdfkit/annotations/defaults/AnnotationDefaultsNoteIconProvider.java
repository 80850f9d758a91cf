// Stand-in for the PDF SDK type com.pspdfkit.annotations.defaults.AnnotationDefaultsNoteIconProvider (only what the app and the SDK copy call).
package com.pspdfkit.annotations.defaults;

public interface AnnotationDefaultsNoteIconProvider extends AnnotationDefaultsProvider {
    String[] getAvailableIconNames();
    String getDefaultIconName();
}
