// Stand-in for the PDF SDK type com.pspdfkit.ui.toolbar.ContextualToolbar (only what the app and the SDK copy call).
package com.pspdfkit.ui.toolbar;

import android.content.Context;
import android.widget.FrameLayout;
import java.util.Collections;
import java.util.List;

public class ContextualToolbar extends FrameLayout {
    public ContextualToolbar(Context p0) { super(p0); }
    @Override protected void onLayout(boolean p0, int p1, int p2, int p3, int p4) { }
    public ContextualToolbarMenuItem getCloseButton() { return null; }
    public List<ContextualToolbarMenuItem> getMenuItems() { return Collections.emptyList(); }
    public void setMenuItems(List<ContextualToolbarMenuItem> p0) { }
}
