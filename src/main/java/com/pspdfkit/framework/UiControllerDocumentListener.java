/*
 * Keeps the controller in step with the document list. On each addition or removal it refreshes
 * the controller's documents. When a fragment is present, it then announces that fragment's
 * current document again.
 */
package com.pspdfkit.framework;

import com.pspdfkit.ui.DocumentDescriptor;

/** Listens to added and removed documents. */
class UiControllerDocumentListener extends DocumentsChangedListenerAdapter {
    final UiController controller;

    UiControllerDocumentListener(UiController controller) {
        this.controller = controller;
    }

    @Override
    public void onDocumentAdded(DocumentDescriptor descriptor) {
        // The refresh runs whether or not a fragment exists; only the notification below depends
        // on one.
        controller.refreshDocuments();
        // Notify about the current document.
        if (controller.fragment != null) {
            controller.notifyDocumentChanged(controller.fragment.getDocument());
        }
    }

    @Override
    public void onDocumentRemoved(DocumentDescriptor descriptor) {
        controller.refreshDocuments();
        // Notify about the current document.
        if (controller.fragment != null) {
            controller.notifyDocumentChanged(controller.fragment.getDocument());
        }
    }
}
