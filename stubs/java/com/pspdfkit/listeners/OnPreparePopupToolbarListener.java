// Stand-in for the PDF SDK type com.pspdfkit.listeners.OnPreparePopupToolbarListener (only what the app and the SDK copy call).
package com.pspdfkit.listeners;

import com.pspdfkit.ui.toolbar.popup.PdfTextSelectionPopupToolbar;

public class OnPreparePopupToolbarListener {
    public void onPrepareTextSelectionPopupToolbar(PdfTextSelectionPopupToolbar p0) { }
}
