package com.pspdfkit.framework;

/**
 * Results a dialog can return.
 */
public enum DialogResult {OK, CANCEL, NO, YES}
