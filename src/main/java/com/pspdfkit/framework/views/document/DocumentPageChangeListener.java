/*
 * Reacts to a changed page by refreshing that page's layout, when it currently has one, and then
 * posting a call to the view's document listener with the page index.
 */
package com.pspdfkit.framework.views.document;

import com.pspdfkit.framework.views.page.PageChangeListener;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.listeners.DocumentListener;

class DocumentPageChangeListener implements PageChangeListener {
    @Override
    public void onPageChanged(final int pageIndex) {
        final PageLayout pageLayout = view.getPageLayout(pageIndex);
        if (pageLayout != null) {
            pageLayout.refresh(null);
        }
        // The listener is notified on a later pass of the view's queue, after the refresh call
        // above has returned.
        view.post(new Runnable() {
            @Override
            public void run() {
                notifyPageUpdated(pageIndex);
            }
        });
    }

    private void notifyPageUpdated(int pageIndex) {
        // Read when the posted call runs, so a listener removed meanwhile is skipped.
        DocumentListener documentListener = view.documentListener;
        if (documentListener != null) {
            documentListener.onPageUpdated(view.document, pageIndex);
        }
    }

    DocumentPageChangeListener(final DocumentView view) {
        super();
        this.view = view;
    }

    final DocumentView view;
}
