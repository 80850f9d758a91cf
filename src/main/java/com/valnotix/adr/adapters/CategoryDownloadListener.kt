/*
 * Handles a tap on a category row's download control. It re-reads the category from
 * DatabaseManager by the item's id and then either starts a download through the adapter or asks
 * whether to remove media. For a category the user has not selected, it first picks an icon from
 * the category's media and subcategories, then shows the row's progress bar, hides the icon and
 * opens the adapter's progress dialog. DownloadMediaFromCategory is then given the holder's views
 * to update. A selected category instead gets a non-cancelable Remove/Cancel dialog handled by
 * PurgeMediaDialogListener.
 */
package com.valnotix.adr.adapters

import android.app.AlertDialog
import android.view.View
import com.valnotix.adr.R
import com.valnotix.adr.db.DatabaseManager
import com.valnotix.adr.models.CategoryListItem

internal class CategoryDownloadListener(private val adapter: CategoryListAdapter, private val categoryItem: CategoryListItem, private val holder: CategoryListAdapter.ViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        val category = DatabaseManager.getInstance().getCategory(categoryItem.id)
        // The !! assumes the id still matches a stored category; if no category is found, this
        // line throws.
        val checked = category!!.userSelectedCategory
        if (!checked) {
            val medias = DatabaseManager.getInstance().getMedia(category.id)
            if (medias.size > 0) {
                holder.ivDownloaded?.setImageResource(R.drawable.download_icon)
            } else {
                val cats = DatabaseManager.getInstance().getCategories(category.id)
                // Without media of its own, the cloud-remove icon is set first, and any unselected
                // subcategory switches it back to the download icon.
                if (cats.size > 0) {
                    holder.ivDownloaded?.setImageResource(R.drawable.download_cloud_remove)
                    for (cat in DatabaseManager.getInstance().getCategories(category.id)) {
                        if (!cat.userSelectedCategory)
                            holder.ivDownloaded?.setImageResource(R.drawable.download_icon)
                    }
                } else {

                    holder.ivDownloaded?.visibility = View.GONE
                }
            }
        }
        holder.progressBarForDownload?.visibility = View.VISIBLE
        holder.ivDownloaded?.visibility = View.INVISIBLE
        adapter.progressDialog.show()
        if (!checked) {
            holder.ivDownloaded?.setImageResource(R.drawable.download_cloud_remove)
            adapter.DownloadMediaFromCategory(category, holder.progressBarForDownload, holder.ivDownloaded, holder.tvSizeText)
        } else {
            val dialogClickListener = PurgeMediaDialogListener(adapter, holder, category)
            val view = adapter.activity.layoutInflater.inflate(R.layout.custom_alert, null)
            val builder = AlertDialog.Builder(adapter.activity)
            builder.setCancelable(false)
            builder.setView(view)
            builder.setPositiveButton("Remove", dialogClickListener).setNegativeButton("Cancel", dialogClickListener).show()
        }
    }
}
