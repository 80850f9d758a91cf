// Stand-in for the PDF SDK type com.pspdfkit.ui.actionmenu.ActionMenuItem (only what the app and the SDK copy call).
package com.pspdfkit.ui.actionmenu;

public class ActionMenuItem {
    public MenuItemType getItemType() { return MenuItemType.FIXED; }
    public enum MenuItemType {
        FIXED;
    }
}
