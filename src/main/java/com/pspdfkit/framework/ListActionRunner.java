/*
 * RxJava Action that, when run, takes the bridge list from ActionRegistry.actionsOf for its
 * registry and runs document-level scripts on each bridge in list order.
 */
package com.pspdfkit.framework;

import io.reactivex.functions.Action;

import java.util.ArrayList;

final class ListActionRunner implements Action {

    final ActionRegistry registry;

    @Override
    public final void run() {

        ArrayList<DocumentScriptBridge> bridges = ActionRegistry.actionsOf(this.registry);

        for (DocumentScriptBridge bridge : bridges) {
            bridge.executeDocumentLevelScripts();
        }

    }

    ListActionRunner(ActionRegistry registry) {

        this.registry = registry;
    }
}
