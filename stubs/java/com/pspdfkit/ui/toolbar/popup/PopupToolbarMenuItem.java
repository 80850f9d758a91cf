// Stand-in for the PDF SDK type com.pspdfkit.ui.toolbar.popup.PopupToolbarMenuItem (only what the app and the SDK copy call).
package com.pspdfkit.ui.toolbar.popup;

public class PopupToolbarMenuItem {
    public PopupToolbarMenuItem(int p0, int p1) { }
    public int getId() { return 0; }
}
