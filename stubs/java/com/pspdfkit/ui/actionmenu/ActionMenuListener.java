// Stand-in for the PDF SDK type com.pspdfkit.ui.actionmenu.ActionMenuListener (only what the app and the SDK copy call).
package com.pspdfkit.ui.actionmenu;

public interface ActionMenuListener {
    boolean onActionMenuItemClicked(ActionMenu p0, ActionMenuItem p1);
    boolean onActionMenuItemLongClicked(ActionMenu p0, ActionMenuItem p1);
    void onDisplayActionMenu(ActionMenu p0);
    boolean onPrepareActionMenu(ActionMenu p0);
    void onRemoveActionMenu(ActionMenu p0);
}
