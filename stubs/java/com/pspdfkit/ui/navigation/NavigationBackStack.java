// Stand-in for the PDF SDK type com.pspdfkit.ui.navigation.NavigationBackStack (only what the app and the SDK copy call).
package com.pspdfkit.ui.navigation;

public class NavigationBackStack {
    public Object getBackItem() { return null; }
    public Object getForwardItem() { return null; }
    public interface BackStackListener {
        default void onBackStackChanged() { }
        default void visitedItem(Object p0) { }
    }
}
