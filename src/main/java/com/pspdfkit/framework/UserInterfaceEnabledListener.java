package com.pspdfkit.framework;

/**
 * A listener for changes of the user interface's enabled state.
 */
public interface UserInterfaceEnabledListener {

    /**
     * Called whenever the UI got enabled or disabled.
     *
     * @param enabled {@code true} if the user interface got enabled, {@code false} otherwise.
     */
    void onUserInterfaceEnabled(boolean enabled);
}
