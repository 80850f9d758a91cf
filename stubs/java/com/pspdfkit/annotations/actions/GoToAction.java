// Stand-in for the PDF SDK type com.pspdfkit.annotations.actions.GoToAction (only what the app and the SDK copy call).
package com.pspdfkit.annotations.actions;

public class GoToAction {
    public int getPageIndex() { return 0; }
}
