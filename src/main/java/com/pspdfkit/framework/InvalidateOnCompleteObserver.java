/*
 * Runs when an overlay operation completes. It finishes the input handler if the overlay is
 * interactive, otherwise resets the interaction, and redraws the overlay in both cases.
 */
package com.pspdfkit.framework;

class InvalidateOnCompleteObserver extends CompletionObserver {
    final AnnotationOverlayView overlay;

    @Override
    public void onComplete() {
        if (overlay.isInteractive()) {
            overlay.inputHandler.finish();
        } else {
            overlay.resetInteraction();
        }

        overlay.invalidate();
    }

    InvalidateOnCompleteObserver(AnnotationOverlayView overlay) {
        this.overlay = overlay;
    }
}
