/*
 * Builds a popup menu for a category row with a single item of id 1. The item is labelled
 * "Download" when the category is unselected and with the delete string when it is selected.
 * Choosing the item checks userSelectedCategory again. An unselected category starts the adapter's
 * download with no icon view. A selected category opens a non-cancelable Remove/Cancel dialog
 * whose Remove button purges the category's media through Utility and hides the size text.
 */
package com.valnotix.adr.adapters

import android.app.AlertDialog
import android.content.DialogInterface
import android.util.Log
import android.view.Menu
import android.view.View
import android.widget.PopupMenu
import com.valnotix.adr.R
import com.valnotix.adr.db.DatabaseManager
import com.valnotix.adr.models.CategoryListItem
import com.valnotix.adr.util.Utility

internal class CategoryMenuListener(private val adapter: CategoryListAdapter, private val categoryItem: CategoryListItem, private val holder: CategoryListAdapter.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        val category = DatabaseManager.getInstance().getCategory(categoryItem.id)
        val popup = PopupMenu(adapter.activity, v)
        val checked = category!!.userSelectedCategory
        if (!checked) {
            val medias = DatabaseManager.getInstance().getMedia(category.id)
            if (medias.size > 0) {
                popup.menu.add(Menu.NONE, 1, Menu.NONE, "Download")
            } else {
                val cats = DatabaseManager.getInstance().getCategories(category.id)
                if (cats.size > 0) {
                    for (cat in DatabaseManager.getInstance().getCategories(category.id)) {
                        // hasVisibleItems keeps this to one item even when several subcategories
                        // are unselected; if all are selected, no item is added.
                        if (!cat.userSelectedCategory && !popup.menu.hasVisibleItems()) {
                            popup.menu.add(Menu.NONE, 1, Menu.NONE, "Download")
                        }
                    }
                } else if (!checked && !popup.menu.hasVisibleItems()) {
                    popup.menu.add(Menu.NONE, 1, Menu.NONE, "Download")
                } else if (!popup.menu.hasVisibleItems()) {
                    popup.menu.add(Menu.NONE, 1, Menu.NONE, adapter.activity.getString(R.string.categoryDeleteString))
                }
            }
        } else {
            popup.menu.add(Menu.NONE, 1, Menu.NONE, adapter.activity.getString(R.string.categoryDeleteString))
        }
        popup.setOnMenuItemClickListener { item ->
            if (item.itemId == 1) {
                // Reads the flag on the category fetched when the popup opened, not a fresh copy
                // from the database.
                if (!category.userSelectedCategory) {
                    adapter.DownloadMediaFromCategory(category, holder.progressBarForDownload, null, holder.tvSizeText)
                } else {
                    val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
                        when (which) {
                            DialogInterface.BUTTON_POSITIVE -> {
                                // The purge runs off the UI thread, and the size text is hidden at
                                // once without waiting for it to finish.
                                Thread { Utility.PurgeMediaFromCategory(category, adapter.activity, true) }.start()
                                category.selectedSize
                                if (holder.tvSizeText != null) {
                                    holder.tvSizeText?.visibility = View.GONE
                                }
                            }
                            DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                        }
                    }
                    val view = adapter.activity.layoutInflater.inflate(R.layout.custom_alert, null)
                    val builder = AlertDialog.Builder(adapter.activity)
                    builder.setCancelable(false)
                    builder.setView(view)
                    builder.setPositiveButton("Remove", dialogClickListener).setNegativeButton("Cancel", dialogClickListener).show()
                }
            }
            // Returning false tells the PopupMenu that the click was not consumed.
            false
        }
        popup.show()
        Log.i(adapter.TAG, categoryItem.id.toString())
    }
}
