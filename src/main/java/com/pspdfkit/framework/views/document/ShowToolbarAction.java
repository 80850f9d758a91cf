/*
 * RxJava Action that re-shows the owner's active popup toolbar. A text selection popup is shown
 * again for the selected text, any other popup through showAgain, and nothing happens when no
 * popup is active.
 */
package com.pspdfkit.framework.views.document;

import com.pspdfkit.ui.PopupToolbar;
import com.pspdfkit.ui.toolbar.popup.PdfTextSelectionPopupToolbar;

import io.reactivex.functions.Action;

final class ShowToolbarAction implements Action {
    @Override
    public final void run() {
        PopupToolbar activePopup = owner.getActivePopup();
        if (activePopup != null) {
            if (activePopup instanceof PdfTextSelectionPopupToolbar) {
                PdfTextSelectionPopupToolbar pdfTextSelectionPopupToolbar = (PdfTextSelectionPopupToolbar) activePopup;
                pdfTextSelectionPopupToolbar.showForSelectedText();
            } else {
                activePopup.showAgain();
            }
        }

    }

    ShowToolbarAction(final TextSelectionPopupManager owner) {
        this.owner = owner;
    }

    final TextSelectionPopupManager owner;
}
