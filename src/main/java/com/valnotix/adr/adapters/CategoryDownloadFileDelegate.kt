/*
 * Receives progress and completion callbacks for one category's file downloads. Finished media are
 * marked complete in the database. Once the adapter's running-download count reaches zero with an
 * empty file queue, the category's downloading flag is cleared and its row shows the remove icon
 * and size label; otherwise the next file is started.
 */
package com.valnotix.adr.adapters

import android.view.View
import com.valnotix.adr.R
import com.valnotix.adr.db.DatabaseManager
import com.valnotix.adr.util.DownloadInfo
import com.valnotix.adr.util.IDownloadFileDelegate
import com.valnotix.adr.util.Utility

internal class CategoryDownloadFileDelegate(private val struct: CategoryListAdapter.CategoryDownloadStruct): IDownloadFileDelegate {
    override fun ProgressUpdate(progress: Int?, numberOfBytesRead: Int?) {
        if (struct.progressBar != null){
            struct.progressBar.progress = progress!!
        }
    }

    override fun DownloadComplete(success: Boolean, downloadInfo: DownloadInfo, errorMessage: String) {
        val mediaFile = downloadInfo.file
        if (success) {
            mediaFile.isComplete = true
            DatabaseManager.getInstance().updateFileRecord(mediaFile)
        }

        val adapter = struct.adapter
        // Each completion, successful or not, releases one slot in the adapter's shared counter
        // before the finish check. For example, with 1 running and an empty queue, the count drops
        // to 0 and the category is closed out.
        adapter.concurrentDownloadsRunning -= 1
        if (adapter.concurrentDownloadsRunning <= 0 && struct.downloadQueue.size <= 0) {
            // we are finished here.

            Thread(Runnable {
                // The size label is written through runOnUiThread because views may only be
                // changed on the UI thread.
                val runnable7 = Runnable {
                    struct.sizeText!!.text = Utility.HumanReadableByteCount(struct.category.selectedSize!!, false)
                }
                struct.adapter.activity.runOnUiThread(runnable7)
            }).start()

            struct.category.setIsDownloading(false)
            DatabaseManager.getInstance().updateCategory(struct.category)

            struct.showProgressBar(false)

            if (struct.imageView != null) {
                struct.imageView.setImageResource(R.drawable.download_cloud_remove)
                struct.imageView.visibility = View.VISIBLE

            }

        } else {
            // start the next file
            struct.DownloadNextFileForDC()
        }
    }
}
