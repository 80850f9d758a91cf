// Stand-in for the PDF SDK type com.pspdfkit.ui.actionmenu.ActionMenuItem (only what the app and the SDK copy call).
package com.pspdfkit.ui.actionmenu;

public class ActionMenuItem {
    public boolean getItemType() { return false; }
    public enum MenuItemType {
        FIXED;
    }
}
