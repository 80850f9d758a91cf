// Stand-in for the PDF SDK type com.pspdfkit.ui.navigation.NavigationBackStack (only what the app and the SDK copy call).
package com.pspdfkit.ui.navigation;

public class NavigationBackStack {
    public boolean getBackItem() { return false; }
    public boolean getForwardItem() { return false; }
    public interface BackStackListener {
        default void onBackStackChanged() { }
        default void visitedItem(Object p0) { }
    }
}
