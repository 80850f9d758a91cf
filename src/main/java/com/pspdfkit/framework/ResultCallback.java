/*
 * Callback interface that delivers a PendingChange through onResult.
 */
package com.pspdfkit.framework;

public interface ResultCallback {

    void onResult(PendingChange undo);
}
