/*
 * An RxJava Action that, when run, calls DocumentFragment.access$3800 with the held fragment,
 * false and 1.
 */
package com.pspdfkit.framework;

import io.reactivex.functions.Action;

final class StampResetAction implements Action {

    final DocumentFragment owner;

    StampResetAction(DocumentFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        DocumentFragment.access$3800(this.owner, false, 1);
    }

}
