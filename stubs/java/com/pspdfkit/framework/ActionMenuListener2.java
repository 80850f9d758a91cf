// Stand-in for the PDF SDK type com.pspdfkit.framework.ActionMenuListener2 (only what the app and the SDK copy call): the action menu's item listener.
package com.pspdfkit.framework;

public class ActionMenuListener2 implements ActionMenuAdapter.Listener {
    public ActionMenuListener2(ActionMenuView menu) { }
}
