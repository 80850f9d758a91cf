/*
 * Moves the page navigator to the page index of a GoToAction when that page exists, and logs and
 * reports false when it does not.
 */
package com.pspdfkit.framework

import com.pspdfkit.annotations.actions.Action
import com.pspdfkit.annotations.actions.ActionSender
import com.pspdfkit.annotations.actions.GoToAction
import com.pspdfkit.ui.navigation.PageNavigator
import com.pspdfkit.utils.PdfLog

class GoToPageActionExecutor(private val navigator: PageNavigator) : ActionExecutor<Action> {
    override fun executeAction(action: Action, sender: ActionSender?): Boolean {
        val goToAction = (action as GoToAction)
        val destinationPageIndex = goToAction.pageIndex
        // Check if the action points to a valid page in the current document.
        if (destinationPageIndex < 0 || destinationPageIndex > navigator.pageCount - 1) {
            PdfLog.i("PSPDFKit.ActionResolver", "Go to page action executed, but the target page doesn't exist in the current document.")
            return false
        }
        // The page change sits between the navigator's beginNavigation and endNavigation calls.
        navigator.beginNavigation()
        navigator.pageIndex = destinationPageIndex
        navigator.endNavigation()
        return true
    }
}
