// Stand-in for the PDF SDK type com.pspdfkit.ui.PopupToolbar (only what the app and the SDK copy call).
package com.pspdfkit.ui;

import com.pspdfkit.ui.toolbar.popup.PopupToolbarMenuItem;

public class PopupToolbar {
    public void showAgain() { }
    public static class OnPopupToolbarItemClickedListener {
        public boolean onItemClicked(PopupToolbarMenuItem p0) { return false; }
    }
}
