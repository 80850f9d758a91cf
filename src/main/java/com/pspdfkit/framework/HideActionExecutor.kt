/*
 * Runs hide actions for a document view by loading the action's annotations asynchronously and
 * handing them on the Android main thread to a HideActionConsumer, with errors going to an
 * ErrorConsumer.
 */
package com.pspdfkit.framework

import com.pspdfkit.annotations.actions.Action
import com.pspdfkit.annotations.actions.ActionSender
import com.pspdfkit.annotations.actions.HideAction
import com.pspdfkit.framework.views.document.DocumentView

import io.reactivex.android.schedulers.AndroidSchedulers

class HideActionExecutor(internal val documentView: DocumentView) : ActionExecutor<Action> {

    override fun executeAction(action: Action, sender: ActionSender?): Boolean {
        // Throws ClassCastException for any action that is not a HideAction.
        val hideAction = action as HideAction
        // With no document loaded, returns false and does nothing; true only means the lookup was
        // started.
        return if (documentView.document == null) {
            false
        } else {
            hideAction.getAnnotationsAsync(documentView.document!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(HideActionConsumer(this, hideAction), ErrorConsumer())
            true
        }
    }
}
