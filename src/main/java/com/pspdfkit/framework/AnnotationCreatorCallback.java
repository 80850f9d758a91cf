/*
 * Adapts the annotation-creator dialog's listener to a plain Runnable: each time a creator name is
 * set, the stored callback runs once, while aborting the dialog runs nothing.
 */
package com.pspdfkit.framework;

import com.pspdfkit.ui.AnnotationCreatorInputDialogFragment;

class AnnotationCreatorCallback implements AnnotationCreatorInputDialogFragment.OnAnnotationCreatorSetListener {
    final Runnable callback;

    AnnotationCreatorCallback(AnnotationCreatorHost annotationCreatorHost, Runnable runnable) {
        this.callback = runnable;
    }

    @Override // com.pspdfkit.ui.AnnotationCreatorInputDialogFragment.OnAnnotationCreatorSetListener
    public void onAbort() {
    }

    @Override // com.pspdfkit.ui.AnnotationCreatorInputDialogFragment.OnAnnotationCreatorSetListener
    public void onAnnotationCreatorSet(String str) {
        // The entered string is not forwarded, because the Runnable takes no arguments.
        this.callback.run();
    }
}
