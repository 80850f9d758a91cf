// Stand-in for the PDF SDK type com.pspdfkit.framework.ActionMenuListener2 (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class ActionMenuListener2 extends Listener {
    public ActionMenuListener2() { }
    public ActionMenuListener2(ActionMenuView p0) { }
}
