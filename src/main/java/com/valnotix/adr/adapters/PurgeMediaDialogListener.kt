/*
 * Handles the two buttons of a dialog about removing a category's downloaded media. Negative
 * dismisses the adapter's progress dialog and this dialog, hides the row's progress bar and shows
 * the remove icon again. Positive unselects the category, saves it and purges its media on a new
 * thread. Meanwhile the row is reset straight away to the download icon, with its size label
 * hidden.
 */
package com.valnotix.adr.adapters

import android.content.DialogInterface
import android.view.View
import com.valnotix.adr.R
import com.valnotix.adr.db.DatabaseManager
import com.valnotix.adr.db.models.Category
import com.valnotix.adr.util.Utility

class PurgeMediaDialogListener(private val adapter: CategoryListAdapter, private val holder: CategoryListAdapter.ViewHolder, private val categoryToUpdate: Category) :
    DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {

        // Any other button value, such as neutral, matches no branch and does nothing.
        when (i) {
            DialogInterface.BUTTON_NEGATIVE -> {
                adapter.progressDialog.dismiss()
                dialogInterface.dismiss()

                val progressBar = holder.progressBarForDownload
                progressBar?.visibility = View.INVISIBLE
                val ivDownloaded = holder.ivDownloaded
                ivDownloaded?.visibility = View.VISIBLE
                val ivnd = holder.ivDownloaded
                ivnd?.setImageResource(R.drawable.download_cloud_remove)

           }


            DialogInterface.BUTTON_POSITIVE -> {
                // The database update and file purge run off the UI thread. The UI reset below
                // does not wait for them, so the row shows the download icon before the deletion
                // has finished.
                val backgroundTask2 = Runnable {

                    // Delete all files from db unset download flag.
                    categoryToUpdate.setUserSelectedCategory(false)
                    DatabaseManager.getInstance().updateCategory(categoryToUpdate)
                    Utility.PurgeMediaFromCategory(categoryToUpdate, adapter.activity, true)
                }

                val t2 = Thread(backgroundTask2)
                t2.start()

                adapter.progressDialog.dismiss()

                val progressBar = holder.progressBarForDownload
                if (progressBar != null) {
                    progressBar.visibility = View.INVISIBLE
                }

                holder.ivDownloaded?.setImageResource(R.drawable.download_icon)
                holder.ivDownloaded?.visibility = View.VISIBLE


                categoryToUpdate.selectedSize

                holder.tvSizeText?.visibility = View.INVISIBLE
            }
        }
    }
}
