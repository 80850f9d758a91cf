// Stand-in for the PDF SDK type com.pspdfkit.ui.toolbar.ToolbarCoordinatorLayout (only what the app and the SDK copy call).
package com.pspdfkit.ui.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * onLayout places no children and displayContextualToolbar shows nothing in this stub, unlike the
 * SDK layout. Also, no toolbar is ever reported as displayed.
 */
public class ToolbarCoordinatorLayout extends FrameLayout {
    public ToolbarCoordinatorLayout(Context p0) { super(p0); }
    public ToolbarCoordinatorLayout(Context p0, AttributeSet p1) { super(p0, p1); }
    @Override protected void onLayout(boolean p0, int p1, int p2, int p3, int p4) { }
    public void displayContextualToolbar(ContextualToolbar p0, boolean p1) { }
    public ContextualToolbar getCurrentlyDisplayedContextualToolbar() { return null; }
    public interface OnContextualToolbarLifecycleListener {
        void onDisplayContextualToolbar(ContextualToolbar p0);
        void onPrepareContextualToolbar(ContextualToolbar p0);
        void onRemoveContextualToolbar(ContextualToolbar p0);
    }
}
