// Stand-in for the PDF SDK type com.pspdfkit.ui.toolbar.popup.PdfTextSelectionPopupToolbar (only what the app and the SDK copy call).
package com.pspdfkit.ui.toolbar.popup;

import com.pspdfkit.ui.PopupToolbar;

public class PdfTextSelectionPopupToolbar extends PopupToolbar {
    public void showForSelectedText() { }
}
