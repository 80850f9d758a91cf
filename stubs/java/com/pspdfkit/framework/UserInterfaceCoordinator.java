// Stand-in for the PDF SDK type com.pspdfkit.framework.UserInterfaceCoordinator (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class UserInterfaceCoordinator {
    public boolean isSystemUiLocked() { return false; }
    public Object onSystemUiHidden() { return null; }
    public Object onSystemUiShown() { return null; }
}
