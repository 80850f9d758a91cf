// Stand-in for the PDF SDK type com.pspdfkit.ui.toolbar.ContextualToolbarMenuItem (only what the app and the SDK copy call).
package com.pspdfkit.ui.toolbar;

public class ContextualToolbarMenuItem {
    public void setIconColor(int p0) { }
}
