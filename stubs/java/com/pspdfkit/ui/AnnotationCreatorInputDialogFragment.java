// Stand-in for the PDF SDK type com.pspdfkit.ui.AnnotationCreatorInputDialogFragment (only what the app and the SDK copy call).
package com.pspdfkit.ui;

public class AnnotationCreatorInputDialogFragment {
    public interface OnAnnotationCreatorSetListener {
        default void onAbort() { }
        default void onAnnotationCreatorSet(String p0) { }
    }
}
