// Stand-in for the PDF SDK type com.pspdfkit.ui.toolbar.popup.PdfTextSelectionPopupToolbar (only what the app and the SDK copy call).
package com.pspdfkit.ui.toolbar.popup;

import com.pspdfkit.framework.Pg;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.PopupToolbar;

public class PdfTextSelectionPopupToolbar extends PopupToolbar {
    public PdfTextSelectionPopupToolbar(PdfFragment p0) { super(p0); }
    public void bindController(Pg p0) { }
    public void showForSelectedText() { }
}
