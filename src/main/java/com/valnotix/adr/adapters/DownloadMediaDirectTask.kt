/*
 * Queues a whole category for download without any size check. It loads the category's media and
 * sub-media, then flags the sub-categories and the category itself as selected and saves them.
 * Finally it posts a CategoryDownloadStruct to the UI thread, where the struct is pushed onto the
 * adapter's list and the adapter's download loop starts if it is idle.
 */
package com.valnotix.adr.adapters

import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.valnotix.adr.db.DatabaseManager
import com.valnotix.adr.db.models.Category
import com.valnotix.adr.db.models.Media

class DownloadMediaDirectTask(
    private val adapter: CategoryListAdapter,
    private val category: Category,
    private val progressBar: ProgressBar?,
    private val ivDownloaded: ImageView?,
    private val tvSizeText: TextView?
) : java.lang.Runnable {
    override fun run() {
        val mediaFiles = ArrayList<Media>()
        DatabaseManager.getInstance().getMediaAndSubMedia(category.id, mediaFiles)

        // set all sub categories downloadFlag
        DatabaseManager.getInstance().setAllSubCategoriesDownloadFlag(category.id, true)
        // set the category selected flag
        category.setUserSelectedCategory(true)

        DatabaseManager.getInstance().updateCategory(category)

        val addMe = adapter.CategoryDownloadStruct(
            category,
            mediaFiles,
            progressBar,
            ivDownloaded,
            tvSizeText
        )

        val runnable2 = Runnable {
            addMe.showProgressBar(true)
            adapter.categoriesToDownload.push(addMe)

            // are we downloading
            if (!adapter.downloadIsRunning) {
                adapter.DownloadNextCategory()
            }

        }
        // The push and the idle check run together in one UI-thread runnable, so the check sees
        // the struct that was just added.
        adapter.activity.runOnUiThread(runnable2)

    }
}
