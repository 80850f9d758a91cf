// Stand-in for the PDF SDK type com.pspdfkit.ui.PopupToolbar (only what the app and the SDK copy call).
package com.pspdfkit.ui;

import com.pspdfkit.ui.toolbar.popup.PopupToolbarMenuItem;
import java.util.List;

public class PopupToolbar {
    public PopupToolbar(PdfFragment p0) { }
    public void dismiss() { }
    public void setMenuItems(List<PopupToolbarMenuItem> p0) { }
    public void setOnPopupToolbarItemClickedListener(PopupToolbar.OnPopupToolbarItemClickedListener p0) { }
    public void show(int p0, float p1, float p2) { }
    public void showAgain() { }
    public interface OnPopupToolbarItemClickedListener {
        boolean onItemClicked(PopupToolbarMenuItem p0);
    }
}
