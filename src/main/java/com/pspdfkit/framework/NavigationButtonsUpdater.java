/*
 * Keeps the back and forward navigation buttons in step with the back stack whenever it changes. A
 * button is visible only when its direction has an item, and absent buttons are skipped. When both
 * directions are empty, navigation is hidden; otherwise it is shown. visitedItem does nothing.
 */
package com.pspdfkit.framework;

import android.view.View;

import com.pspdfkit.ui.navigation.NavigationBackStack;

class NavigationButtonsUpdater implements NavigationBackStack.BackStackListener {

    final UiController navigator;
    final NavigationBackStack stack;

    NavigationButtonsUpdater(UiController navigator, NavigationBackStack stack) {
        this.navigator = navigator;
        this.stack = stack;
    }

    @Override
    public void visitedItem(Object item) {

    }

    @Override
    public void onBackStackChanged() {
        // With navigation hidden and nowhere to go either way, both buttons are made invisible.
        if (!navigator.isNavigationVisible() && stack.getBackItem() == null && stack.getForwardItem() == null) {
            if (navigator.navigationBar.getNavigateBackButton() != null) {
                navigator.navigationBar.getNavigateBackButton().setVisibility(View.INVISIBLE);
            }
            if (navigator.navigationBar.getNavigateForwardButton() != null) {
                navigator.navigationBar.getNavigateForwardButton().setVisibility(View.INVISIBLE);
            }
            return;
        }
        // Reached when navigation is visible, or when at least one direction has an item.
        if (navigator.navigationBar.getNavigateBackButton() != null) {
            if (stack.getBackItem() != null) {
                navigator.navigationBar.getNavigateBackButton().setVisibility(View.VISIBLE);
            } else {
                navigator.navigationBar.getNavigateBackButton().setVisibility(View.INVISIBLE);
            }
        }
        if (navigator.navigationBar.getNavigateForwardButton() != null) {
            if (stack.getForwardItem() != null) {
                navigator.navigationBar.getNavigateForwardButton().setVisibility(View.VISIBLE);
            } else {
                navigator.navigationBar.getNavigateForwardButton().setVisibility(View.INVISIBLE);
            }
        }
        // Both directions empty hides the navigation right after the buttons were set; any item in
        // either direction shows it.
        if (stack.getBackItem() == null && stack.getForwardItem() == null) {
            navigator.setNavigationHidden(true);
        } else {
            navigator.setNavigationShown(true);
        }
    }

}
