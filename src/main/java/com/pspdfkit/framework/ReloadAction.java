/*
 * Rx Action that, when run, calls DocumentFragment.access$3800 for its owner fragment with false
 * and 1.
 */
package com.pspdfkit.framework;

import io.reactivex.functions.Action;

final class ReloadAction implements Action {
    final DocumentFragment owner;

    ReloadAction(DocumentFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void run() {
        DocumentFragment.access$3800(this.owner, false, 1);
    }
}
