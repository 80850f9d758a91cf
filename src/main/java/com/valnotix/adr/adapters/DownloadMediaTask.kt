/*
 * Prepares a category for download, but first sums the size of its media and asks the user to
 * confirm when the total reaches 15000000. The user confirms, or the total is below that limit.
 * Then the category and its sub-categories are flagged as selected in the database, and a
 * CategoryDownloadStruct is queued on the adapter from the UI thread, which starts the adapter's
 * download loop if it is idle. Cancel instead clears the downloading flag and restores the
 * download icon.
 */
package com.valnotix.adr.adapters

import android.app.AlertDialog
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.valnotix.adr.R
import com.valnotix.adr.db.DatabaseManager
import com.valnotix.adr.db.models.Category
import com.valnotix.adr.db.models.Media

class DownloadMediaTask(
    private val adapter: CategoryListAdapter,
    private val category: Category,
    private val progressBar: ProgressBar?,
    private val ivDownloaded: ImageView?,
    private val tvSizeText: TextView?
) : java.lang.Runnable {
    override fun run() {
        val mediaFiles = ArrayList<Media>()
        DatabaseManager.getInstance().getMediaAndSubMedia(category.id, mediaFiles)

        var totalSize: Long? = 0L
        // Keyed by media id, so a repeated id overwrites the earlier entry. For example, ids 3, 3,
        // 5 with sizes 2, 2, 4 MB give a total of 6 MB, not 8.
        val totalMediaFiles = HashMap<Int, Media>()

        for (media in mediaFiles) {
            totalMediaFiles[media.id] = media
        }

        for (entry in totalMediaFiles.entries) {
            val media = entry.value
            // totalSize starts at 0L and is only ever assigned sums, so the let block runs for
            // every entry.
            totalSize?.let { totalSize = totalSize!! + media.size }
        }

        var showDialog = false

        // The limit is compared against the summed media.size values, and a total exactly equal to
        // 15000000 also triggers the prompt.
        if (totalSize!! >= 15000000) {
            showDialog = true
        }

        if (showDialog) {
            // Dialogs must be built and shown on the UI thread, so the whole prompt is posted
            // there. The adapter's progress dialog is dismissed before the prompt appears.
            val runnable = Runnable {

                adapter.progressDialog.dismiss()

                val auth1 = AlertDialog.Builder(adapter.activity)
                auth1.setTitle("15+ MB download ")
                auth1.setMessage(adapter.getDownloadWarningMessage())
                // With setCancelable(false), the user must pick a button; back presses and outside
                // taps do not close the dialog.
                auth1.setCancelable(false)
                    .setNegativeButton("Cancel") { dialogInterface, i ->
                        category.setIsDownloading(false)
                        // Cancel saves the cleared downloading flag, hides the bar and puts back
                        // the idle download icon.
                        DatabaseManager.getInstance().updateCategory(category)

                        if (progressBar != null) {
                            progressBar.visibility = View.INVISIBLE
                        }

                        if (ivDownloaded != null) {
                            ivDownloaded.setImageResource(R.drawable.download_icon)
                        }

                        ivDownloaded?.visibility = View.VISIBLE
                    }
                    .setPositiveButton("Continue") { dialogInterface, i ->

                        // Start the download
                        val backgroundTask = Runnable {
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

                            val runasOnMain = Runnable {
                                addMe.showProgressBar(true)
                                adapter.categoriesToDownload.push(addMe)

                                // are we downloading
                                if (!adapter.downloadIsRunning) {
                                    adapter.DownloadNextCategory()
                                }
                            }
                            adapter.activity.runOnUiThread(runasOnMain)
                        }
                        // Button callbacks run on the UI thread, so the database writes go to a
                        // new thread. That thread then hands back to the UI thread to queue the
                        // struct.
                        Thread(backgroundTask).start()
                    }

                val alert11 = auth1.create()
                alert11.show()
            }

            adapter.activity.runOnUiThread(runnable)
        } else {

            // set all sub categories downloadFlag
            DatabaseManager.getInstance().setAllSubCategoriesDownloadFlag(category.id, true)
            // set the category selected flag
            category.setUserSelectedCategory(true)

            // Below the limit, the same flag updates happen here directly, with no prompt.
            DatabaseManager.getInstance().updateCategory(category)

            val addMe = adapter.CategoryDownloadStruct(
                category,
                mediaFiles,
                progressBar,
                ivDownloaded,
                tvSizeText
            )

            val runnable2 = Runnable {
                // On this path the progress dialog is dismissed only here, in the UI-thread step.
                adapter.progressDialog.dismiss()
                addMe.showProgressBar(true)
                adapter.categoriesToDownload.push(addMe)

                // are we downloading
                if (!adapter.downloadIsRunning) {
                    adapter.DownloadNextCategory()
                }
            }
            adapter.activity.runOnUiThread(runnable2)
        }
    }
}
