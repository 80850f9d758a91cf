/*
 * Handles clicks on the paste toolbar's items. For the paste item, it calls pasteManager.a(). If
 * that returns true, it calls a(pageIndex, point) with the stored page and point and subscribes to
 * the result. In either case it then dismisses the paste toolbar.
 */
package com.pspdfkit.framework.views.document

import android.graphics.PointF
import com.pspdfkit.R
import com.pspdfkit.framework.X
import com.pspdfkit.ui.PopupToolbar
import com.pspdfkit.ui.toolbar.popup.PopupToolbarMenuItem

internal class TextSelectionPasteListener(private val pasteManager: X,
                                          private val popupManager: TextSelectionPopupManager,
                                          private val pointX: Float,
                                          private val pointY: Float,
                                          private val pageIndex: Int) : PopupToolbar.OnPopupToolbarItemClickedListener {
    override fun onItemClicked(item: PopupToolbarMenuItem): Boolean {
        if (item.id == R.id.pspdf__text_selection_toolbar_item_paste_annotation) {
            if (pasteManager.a()) {
                pasteManager.a(pageIndex, PointF(pointX, pointY)).subscribe()
            }

            popupManager.pasteToolbar.dismiss()
        }
        // Returns true for every item, not only the paste item.
        return true
    }
}
