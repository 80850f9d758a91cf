/*
 * Runs a deferred document view update, clearing updatePending before calling performUpdate.
 */
package com.pspdfkit.framework.views.document;

class DocumentViewUpdateRunnable implements Runnable {
    final DocumentView view;

    DocumentViewUpdateRunnable(DocumentView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.updatePending = false;
        view.performUpdate();
    }
}
