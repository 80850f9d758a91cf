// Stand-in for the PDF SDK type com.pspdfkit.annotations.actions.GoToEmbeddedAction (only what the app and the SDK copy call).
package com.pspdfkit.annotations.actions;

public class GoToEmbeddedAction extends Action {
    public int getPageIndex() { return 0; }
    public String getPdfPath() { return null; }
    public boolean isNewWindow() { return false; }
}
