/*
 * Handles the result of the annotation creator input dialog. Setting a creator makes the owner
 * save its pending annotations, and aborting does nothing.
 */
package com.pspdfkit.framework;

import com.pspdfkit.ui.AnnotationCreatorInputDialogFragment;

class AnnotationCreatorListener implements AnnotationCreatorInputDialogFragment.OnAnnotationCreatorSetListener {
    final AnnotationCreatorHost owner;

    @Override
    public void onAbort() {}

    @Override
    public void onAnnotationCreatorSet(String creator) {
        AnnotationCreatorHost owner = this.owner;
        owner.saveAnnotations(owner.pendingAnnotations);
    }

    AnnotationCreatorListener(AnnotationCreatorHost owner) {
        this.owner = owner;
    }
}
