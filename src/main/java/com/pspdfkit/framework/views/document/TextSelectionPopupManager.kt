/*
 * Shows a popup toolbar over the document and keeps the one it last showed in activePopup: either
 * the text selection toolbar or the paste toolbar. The text selection toolbar is created only when
 * the fragment configuration enables it. The overridden a(newDragStatus) hides it during a left or
 * right drag and shows it again afterwards, and showTextSelectionPopup binds it but will not show
 * it mid-drag. scheduleDismiss runs d(this) on the main thread after 150 ms. A new schedule or
 * dismissActivePopup disposes any pending run first.
 */
package com.pspdfkit.framework.views.document

import com.pspdfkit.R
import com.pspdfkit.framework.Nm
import com.pspdfkit.framework.Pg
import com.pspdfkit.listeners.OnPreparePopupToolbarListener
import com.pspdfkit.ui.PdfFragment
import com.pspdfkit.ui.PopupToolbar
import com.pspdfkit.ui.toolbar.popup.PdfTextSelectionPopupToolbar
import com.pspdfkit.ui.toolbar.popup.PopupToolbarMenuItem
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Class responsible for handling the text selection popup manager
 */
class TextSelectionPopupManager(private val fragment: PdfFragment) : Nm.c {
    var activePopup: PopupToolbar? = null
        private set
    private var hideDisposable: Disposable? = null
    private var prepareListener: OnPreparePopupToolbarListener? = null
    val pasteToolbar: PopupToolbar = PopupToolbar(fragment).apply {
        setMenuItems(listOf(PopupToolbarMenuItem(R.id.pspdf__text_selection_toolbar_item_paste_annotation, R.string.pspdf__paste)))
    }
    /**
     * Null when the configuration disables the text selection popup, which makes
     * showTextSelectionPopup and a(newDragStatus) do nothing.
     */
    private var textSelectionToolbar =
            if (fragment.configuration.isTextSelectionPopupToolbarEnabled) PdfTextSelectionPopupToolbar(fragment) else null

    // The current status of dragging.
    private var dragStatus = Nm.a.NO_DRAG

    /**
     * Dismisses a text selection popup if any.
     */
    fun dismissActivePopup() {
        // Disposes the pending delayed action, if any.
        com.pspdfkit.framework.c.a(hideDisposable, null, 1)
        activePopup?.apply {
            dismiss()
            // Only the paste toolbar reference is cleared, so a dismissed text selection toolbar
            // stays in activePopup. clearActivePopup, by contrast, always nulls it.
            if (this == pasteToolbar) {
                activePopup = null
            }
        }
    }

    /**
     * Shows the text selection popup toolbar for the current selection.
     *
     * @param textSelectionSpecialModeHandler TextSelection special mode used to bind the controller to the toolbar.
     */
    fun showTextSelectionPopup(textSelectionSpecialModeHandler: Pg) {
        textSelectionToolbar?.apply {
            bindController(textSelectionSpecialModeHandler)
            // The prepare listener runs after binding and before showing, so it sees the toolbar
            // bound to the current handler.
            prepareListener?.onPrepareTextSelectionPopupToolbar(this)
            activePopup?.dismiss()

            // While a handle is dragged, the toolbar is bound but not shown. a(newDragStatus)
            // shows it once the status leaves the drag states.
            if (dragStatus == Nm.a.NO_DRAG) {
                showForSelectedText()
                activePopup = this
            }
        }
    }

    fun showPastePopup(pageIndex: Int, pointX: Float, pointY: Float) {
        val pasteManager = fragment.pasteManager

        // Shows nothing if the fragment has no paste manager or its a() returns false.
        if (pasteManager == null || !pasteManager.a()) return

        // A new listener is set on each call, so a click pastes at this call's page and point, not
        // a stale one.
        pasteToolbar.setOnPopupToolbarItemClickedListener(TextSelectionPasteListener(pasteManager, this, pointX, pointY, pageIndex))
        activePopup?.apply {
            dismiss()
        }

        pasteToolbar.show(pageIndex, pointX, pointY)
        activePopup = pasteToolbar
    }

    fun scheduleDismiss() {
        com.pspdfkit.framework.c.a(hideDisposable, null, 1)
        // The earlier pending run is disposed just above, so repeated calls restart the 150 ms
        // timer instead of stacking runs.
        hideDisposable = Completable.timer(150, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .andThen(Completable.fromAction(d(this))).subscribe()
    }

    fun clearActivePopup() {
        activePopup?.dismiss()
        activePopup = null
    }

    /**
     * Any status other than DRAGGING_LEFT or DRAGGING_RIGHT counts as the end of a drag and shows
     * the toolbar again.
     */
    override fun a(newDragStatus: Nm.a) {
        if (textSelectionToolbar == null) return

        when (newDragStatus) {
            Nm.a.DRAGGING_LEFT -> {
                textSelectionToolbar?.dismiss()
                dragStatus = Nm.a.DRAGGING_LEFT
            }
            Nm.a.DRAGGING_RIGHT -> {
                textSelectionToolbar?.dismiss()
                dragStatus = Nm.a.DRAGGING_RIGHT
            }
            else -> {
                textSelectionToolbar?.showForSelectedText()
                dragStatus = Nm.a.NO_DRAG
            }
        }
    }

    fun setPrepareListener(listener: OnPreparePopupToolbarListener?) {
        prepareListener = listener
    }
}
