package com.pspdfkit.framework;

/**
 * A view whose height may change.
 */
public interface Resizable {
    /**
     * Whether the view resizes dynamically.
     */
    boolean isResizable();

    /**
     * The initial height of the view.
     */
    int getSuggestedHeight();

    /**
     * The maximum height of the view.
     */
    int getMaximumHeight();

    /**
     * The minimum height of the view.
     */
    int getMinimumHeight();
}
