// Stand-in for the PDF SDK type com.pspdfkit.ui.navigation.PageNavigator (only what the app and the SDK copy call).
package com.pspdfkit.ui.navigation;

public interface PageNavigator {
    default void beginNavigation() { }
    default void endNavigation() { }
    default int getPageCount() { return 0; }
    default int getPageIndex() { return 0; }
    default void setPageIndex(int p0) { }
}
