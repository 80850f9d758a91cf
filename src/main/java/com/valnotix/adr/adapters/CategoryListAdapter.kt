/*
 * Shows categories, content groups and media-library entries as RecyclerView rows, and starts the
 * downloads behind them. onBindViewHolder looks up each row's Category, or a content group with
 * the same id, in DatabaseManager to set the header, footer, new tag, arrow, thumbnail, size text
 * and download state. Thumbnails go through loadBitmap and downloadNow, which share downloadList
 * and concurrentDownloading. Once that count drops to zero, downloadNextFile rebinds every row and
 * releases the orientation lock. Whole-category downloads are queued as CategoryDownloadStruct
 * objects in categoriesToDownload, and DownloadNextCategory starts each one; the adapter-wide
 * concurrentDownloadsRunning count limits how many files each category chains at once.
 */
package com.valnotix.adr.adapters

import android.app.Activity
import android.app.AlertDialog
import android.os.AsyncTask
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.valnotix.adr.R
import com.valnotix.adr.activities.HomeActivity
import com.valnotix.adr.db.DatabaseManager
import com.valnotix.adr.db.ModelMapper
import com.valnotix.adr.db.models.Category
import com.valnotix.adr.db.models.FileRecord
import com.valnotix.adr.db.models.Media
import com.valnotix.adr.fragments.HomeCategoryListFragment
import com.valnotix.adr.models.CategoryListItem
import com.valnotix.adr.progressDialoglib.SpotsDialog
import com.valnotix.adr.util.DownloadFile
import com.valnotix.adr.util.DownloadInfo
import com.valnotix.adr.util.IDownloadFileDelegate
import com.valnotix.adr.util.SplitPanelFragmentListener
import com.valnotix.adr.util.StorageHelper
import com.valnotix.adr.util.Utility

import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList

/**
 * Row clicks go to listener when it is non-null, and otherwise to viewListener. Only the secondary
 * constructor sets viewListener, and it also fixes showNewTag and edit to false and listener to
 * null.
 */
class CategoryListAdapter(var activity: Activity, var data: ArrayList<CategoryListItem>, var listItemResource: Int, var themeColor: String, showNewTag: Boolean, showFooter: Boolean, val edit: Boolean, val listener: SplitPanelFragmentListener?) : RecyclerView.Adapter<CategoryListAdapter.ViewHolder>() {

    private var isHomeCategoryFragment = false
    private var isGroupShowing: Boolean = false
    private lateinit var viewListener: HomeCategoryListFragment.ViewListener
    internal val TAG = "appdataroom"

    /**
     * Counts thumbnail downloads started by downloadNow and not yet finished. downloadNextFile
     * decrements it and acts when it reaches zero.
     */
    private var concurrentDownloading: Int = 0
    /**
     * Maps a file id to true once downloadNow has started that file. Entries are never set back,
     * so downloadNow fetches a given file at most once per adapter.
     */
    private var downloadList: HashMap<Int?, Boolean?>? = null
    var showNewTag = true
    var showFooter = true
    /**
     * Counts files in flight across all CategoryDownloadStruct objects together.
     * DownloadNextFileForDC compares it with 3 before chaining another file.
     */
    internal var concurrentDownloadsRunning = 0
    /**
     * Spinner shown by the options dialog's OK button and dismissed by DownloadMediaFromCategory.
     */
    internal val progressDialog: AlertDialog

    /**
     * Categories waiting for DownloadNextCategory to start their file downloads.
     */
    internal var categoriesToDownload = LinkedList<CategoryDownloadStruct>()
    /**
     * True only while DownloadNextCategory is draining categoriesToDownload.
     */
    internal var downloadIsRunning = false

    /**
     * findViewById gives null for any id the inflated layout lacks, such as in the separator
     * layout. That is why every field is nullable and binding reaches each view through ?.
     */
    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {
        var ivHeader: ImageView? = null
        var ivFooter: ImageView? = null
        var title: TextView? = null
        var ivSelected: ImageView? = null
        var ivThumb: ImageView? = null
        var ivArrow: ImageView? = null
        var ivDownloaded: ImageView? = null
        var ivCategoryOptions: ImageView? = null
        var ivDelete: ImageView? = null
        var ivNewTag: ImageView? = null
        var ivNewTagContainer: RelativeLayout? = null
        var tvSizeText: TextView? = null
        var progressBarForDownload: ProgressBar? = null


        init {
            ivHeader = v.findViewById(R.id.ivHeader)
            ivFooter = v.findViewById(R.id.ivFooter)
            title = v.findViewById(R.id.tvCategoryText)
            ivSelected = v.findViewById(R.id.ivRightBorder)
            ivThumb = v.findViewById(R.id.ivThumb)
            ivArrow = v.findViewById(R.id.ivArrow)
            ivDownloaded = v.findViewById(R.id.ivDownloaded)
            ivCategoryOptions = v.findViewById(R.id.ivCategoryOptions)
            ivDelete = v.findViewById(R.id.ivDelete)
            ivNewTag = v.findViewById(R.id.highlight_indicator)
            ivNewTagContainer = v.findViewById(R.id.ivMediaTileIndicator)
            tvSizeText = v.findViewById(R.id.tvSizeText)
            progressBarForDownload = v.findViewById(R.id.progressBarForDownload)

            v.setOnClickListener(this)
        }

        /**
         * Reads the item at the holder's current adapter position. A non-null guid goes to
         * leadSelected, otherwise the item id goes to categorySelected. Without a listener, the
         * whole item goes to viewListener.
         */
        override fun onClick(v: View?) {
            val item = data[adapterPosition]
            if (listener != null) {

                if (item.guid != null) {
                    listener.leadSelected(item.guid!!)

                } else {
                    listener.categorySelected(item.id)
                }

            } else {
                viewListener.onMenuItemChanged(item)
            }


        }

    }

    constructor(activity: Activity, data: ArrayList<CategoryListItem>, listItemResource: Int, themeColor: String, showFooter: Boolean, isHomeCategoryFragment: Boolean, isGroupShowing: Boolean, viewListener: HomeCategoryListFragment.ViewListener) : this(activity, data, listItemResource, themeColor, false, showFooter, false, null) {
        this.isHomeCategoryFragment = isHomeCategoryFragment
        this.isGroupShowing = isGroupShowing
        this.viewListener = viewListener
    }

    /**
     * Here showFooter and showNewTag are the constructor parameters. They are copied into the
     * same-named properties that binding reads.
     */
    init {
        this.showFooter = showFooter
        this.showNewTag = showNewTag
        downloadList = HashMap()

        progressDialog = SpotsDialog.Builder()
                .setContext(activity)
                .setTheme(R.style.calculatingSizeStyle)
                .build()
    }

    // The featured separator (CategoryListItem.isSeparator) gets the separator layout, as in CategoryAdapter.
    override fun getItemViewType(position: Int): Int = if (data[position].isSeparator) 1 else 0

    /**
     * viewType 1 inflates the separator layout; any other value inflates listItemResource.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(activity)
                .inflate(if (viewType == 1) R.layout.category_list_item_separator else listItemResource, parent, false)

        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Separator rows get no binding. category is null when no Category has the item's id, and the
     * size block at the end then falls back to a content group with that id.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        if (item.isSeparator) return

        val category = DatabaseManager.getInstance().getCategory(item.id)

        // Only the first row shows the header image.
        if (position != 0) {
            holder.ivHeader?.visibility = View.GONE
        } else {
            holder.ivHeader?.visibility = View.VISIBLE
        }

        // Only the last row can show the footer, and only when showFooter is set.
        if (position != itemCount - 1) {
            holder.ivFooter?.visibility = View.GONE
        } else {
            if (!showFooter) {
                holder.ivFooter?.visibility = View.GONE
            } else {
                holder.ivFooter?.visibility = View.VISIBLE
            }
        }

        if (showNewTag) {
            var category: Category? = DatabaseManager.getInstance().getCategory(item.id)

            // adds an opaque alpha channel to the RGB value
            holder.ivNewTag?.setColorFilter(Integer.parseInt(activity.resources.getString(R.string.appdataroomColorInString), 16) + 0xff000000.toInt())

            // For categories, the new-tag container is hidden whenever the Category exists.
            // Media-library rows show it only when getNewMediaByType finds at least one item of
            // that type.
            if (!item.isMediaLibrary) {
                if (category != null) {
                    holder.ivNewTagContainer?.visibility = View.GONE
                }
            } else {
                val mediaTypeId = item.id
                if (isNotSeenMediaType(mediaTypeId)) {
                    holder.ivNewTagContainer?.visibility = View.GONE
                } else {
                    holder.ivNewTagContainer?.visibility = View.VISIBLE
                }
            }


        } else if (!showNewTag) {
            holder.ivNewTag?.visibility = View.GONE
        }

        holder.ivSelected?.visibility = View.GONE

        // Sets the default arrow tint from resources. When categoryArrowThemeColor is true, the
        // block below replaces it with the content group's theme color.
        holder.ivArrow?.setColorFilter(activity.resources.getColor(R.color.categoryArrowColor, null))

        if (activity.resources.getBoolean(R.bool.categoryArrowThemeColor)) {


            // The theme color is hex text with an optional '#'. Stripping the '#' and adding
            // 0xff000000 makes it opaque: "#1A2B3C" becomes 0x1A2B3C + 0xFF000000 = 0xFF1A2B3C.
            // Integer.parseInt accepts at most 0x7FFFFFFF, so an eight-digit value with alpha
            // throws NumberFormatException.
            if (DatabaseManager.getInstance().session.selectedAccount.selectedContentGroup!!.themecolor != null) {
                var themeColor = DatabaseManager.getInstance().session.selectedAccount.selectedContentGroup!!.themecolor
                if (themeColor != null) {
                    themeColor = themeColor.replace("#", "")
                }
                if (holder.ivArrow != null) {
                    holder.ivArrow!!.setColorFilter(Integer.parseInt(themeColor!!, 16) + 0xff000000.toInt())
                }
            }

        }

        // Download-icon handling runs only in the home category fragment, and only when the
        // session allows downloadable categories.
        if (isHomeCategoryFragment) {
            if (DatabaseManager.getInstance().session.isDownloadableCategories) {
                if (!isGroupShowing) {
                    holder.ivDownloaded?.visibility = View.VISIBLE
                } else {
                    holder.ivDownloaded?.visibility = View.INVISIBLE
                }

                if (category != null) {

                    // A category the user has not selected shows download_icon if it holds media
                    // directly. Otherwise it shows download_cloud_remove only when it has
                    // sub-categories and every one of them is user-selected. A selected category
                    // always shows download_cloud_remove.
                    if (!category.userSelectedCategory) {

                        val media = DatabaseManager.getInstance().getMedia(category.id)
                        if (media.size > 0) {
                            holder.ivDownloaded?.setImageResource(R.drawable.download_icon)


                        } else {
                            // without own media the icon follows the selection state of the sub-categories

                            val categories = DatabaseManager.getInstance().getCategories(category.id)
                            // With neither media nor sub-categories, no image is set, so the view
                            // keeps whatever image it already has.
                            if (categories.size > 0) {
                                holder.ivDownloaded?.setImageResource(R.drawable.download_cloud_remove)
                                for (c in DatabaseManager.getInstance().getCategories(category.id)) {
                                    if (!c.userSelectedCategory) {
                                        holder.ivDownloaded?.setImageResource(R.drawable.download_icon)
                                    }
                                }
                            } else {
                                holder.ivDownloaded?.visibility = View.VISIBLE
                            }


                        }
                    } else {
                        holder.ivDownloaded?.setImageResource(R.drawable.download_cloud_remove)
                    }




                    // This check overrides the isGroupShowing visibility set above. A downloading
                    // category swaps the icon for the progress bar.
                    if (!category.isDownloading) {
                        holder.progressBarForDownload?.visibility = View.INVISIBLE
                        holder.ivDownloaded?.visibility = View.VISIBLE
                    }else{
                        holder.progressBarForDownload?.visibility = View.VISIBLE
                        holder.ivDownloaded?.visibility = View.INVISIBLE
                    }

                    // Rows whose category has exactly this name show neither the icon nor the
                    // progress bar.
                    if (category.name == "Link to Jarvis") {
                        holder.ivDownloaded?.visibility = View.INVISIBLE
                        holder.progressBarForDownload?.visibility = View.INVISIBLE
                    }

                    // The category is read again on click. A download that started after this bind
                    // therefore blocks a second one.
                    holder.ivDownloaded?.setOnClickListener {
                        val selectedCategory = DatabaseManager.getInstance().getCategory(item.id)
                        if (selectedCategory != null && !selectedCategory.isDownloading) {
                            // Downloads the category, or asks to remove its media once it is downloaded.
                            CategoryDownloadListener(this, item, holder).onClick(it)
                        }
                    }
                }
            } else {
                holder.ivDownloaded?.visibility = View.INVISIBLE
            }
        }

        // The equality test matches only when the activity's class is exactly HomeActivity, not a
        // subclass. Media-library rows hide the options icon even then.
        if (DatabaseManager.getInstance().session.isDownloadableCategories && activity.javaClass == HomeActivity::class.java) {
            holder.ivCategoryOptions?.visibility = View.VISIBLE

            if (!item.isMediaLibrary) {
                holder.ivCategoryOptions?.setOnClickListener {
                    val selectedCategory = DatabaseManager.getInstance().getCategory(item.id)
                    if (selectedCategory != null) {
                        // OK shows progressDialog before calling DownloadMediaFromCategory, which
                        // dismisses it. Cancel does nothing.
                        AlertDialog.Builder(activity)
                                .setMessage(getDownloadWarningMessage())
                                .setPositiveButton(android.R.string.ok) { _, _ ->
                                    progressDialog.show()
                                    DownloadMediaFromCategory(selectedCategory, holder.progressBarForDownload, holder.ivDownloaded, holder.tvSizeText)
                                }
                                .setNegativeButton(android.R.string.cancel, null)
                                .show()
                    }
                }
            } else {
                holder.ivCategoryOptions?.visibility = View.GONE
            }
        } else {
            holder.ivCategoryOptions?.visibility = View.GONE
        }

        holder.title?.text = item.text
        if (activity.resources.getBoolean(R.bool.overrideCategoryItemTextColor)) {
            holder.title?.setTextColor(activity.resources.getColor(R.color.categorylist_textcolor, null))
        }

        // Without a thumbnail record that has a download URL, the row uses the bundled
        // thumbnailResource outside edit mode. Otherwise it tries to build and fetch the
        // category's own thumbnail.
        if (holder.ivThumb == null || item.thumbnail == null || item.thumbnail!!.downloadURL == null) {
            if (item.thumbnailResource != 0 && !edit) {
                holder.ivThumb?.visibility = View.VISIBLE
                holder.ivThumb?.setImageResource(item
                        .thumbnailResource)
                holder.ivThumb?.setColorFilter(activity.resources.getColor(R.color.libraryIcons, null))
            } else {
                val category = DatabaseManager.getInstance().getCategory(item.id)
                holder.ivThumb?.visibility = View.GONE
                // Only a category with a thumb URL but no thumbFile yet gets a new FileRecord. It
                // is stored on both the category and the item, and persisted before the download
                // starts.
                if (category != null && category.thumbFile == null && category.thumb != null) {
                    val file = ModelMapper.MapFile(category.thumb, "Thumb", "Thumb", Utility.GetStringAfterLastForwardSlash(category.thumb!!), category.thumb_bytes, category.thumbFile, null)
                    category.thumbFile = file
                    item.setThumbnail(category.thumbFile)
                    DatabaseManager.getInstance().updateCategory(category)

                    val dInfo = DownloadInfo()
                    dInfo.fileURL = category.thumbFile!!.downloadURL
                    dInfo.fileName = category.thumbFile!!.fileName
                    dInfo.file = category.thumbFile

                    // A missing size is passed to DownloadFile as "0".
                    var fileSize = 0
                    if (category.thumbFile!!.size != null) {
                        fileSize = category.thumbFile!!.size!!
                        dInfo.fileSize = fileSize
                    }

                    val finalIvThumb = holder.ivThumb

                    val downloadFile = DownloadFile(activity, object : IDownloadFileDelegate {
                        override fun ProgressUpdate(progress: Int?, numberOfBytesRead: Int?) {
                        }

                        // Runs whether or not the download succeeded. A failed download leaves the
                        // record incomplete, so loadBitmap below passes it to downloadNow for
                        // another attempt if the device is connected.
                        override fun DownloadComplete(success: Boolean, info: DownloadInfo, errorMessage: String) {
                            if (success) {
                                info.file!!.isComplete = true
                                DatabaseManager.getInstance().updateFileRecord(info.file!!)
                            }
                            finalIvThumb?.setImageDrawable(Utility.GetDrawableFromFile(item.thumbnail, activity, 1))

                            val filename = String.format("%s/%s", StorageHelper.getStorageDir(activity), item.thumbnail!!.path)

                            // A record just marked complete is loaded from disk rather than
                            // downloaded again.
                            loadBitmap(item.thumbnail!!, filename, finalIvThumb!!, finalIvThumb.width, finalIvThumb.height)
                            // The view was set GONE before the download started, so it is shown
                            // here, except in edit mode.
                            if (!edit) {
                                finalIvThumb.visibility = View.VISIBLE
                            }

                        }
                    }, dInfo)
                    // This thumbnail download changes neither concurrentDownloading nor
                    // downloadList.
                    downloadFile.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dInfo.fileURL, dInfo.fileName, fileSize.toString())
                } else {
                    holder.ivThumb?.visibility = View.GONE
                }
            }

        } else {
            // In this branch ivThumb and item.thumbnail are both non-null, which the !! calls
            // below rely on.
            holder.ivThumb?.visibility = View.VISIBLE
            holder.ivThumb?.setImageDrawable(Utility.GetDrawableFromFile(item.thumbnail, activity, 1))

            val filename = String.format("%s/%s", StorageHelper.getStorageDir(activity), item.thumbnail!!.path)

            loadBitmap(item.thumbnail!!, filename, holder.ivThumb!!, holder.ivThumb?.width!!, holder.ivThumb?.height!!)
        }

        // Order matters: hideLibraryIcons hides media-library thumbnails, but a non-null item
        // drawable below shows the thumbnail again.
        if (item.isMediaLibrary && activity.resources.getBoolean(R.bool.hideLibraryIcons)) {
            holder.ivThumb?.visibility = View.GONE
        }

        if (item.drawable != null) {
            holder.ivThumb?.setImageDrawable(item.drawable)
            holder.ivThumb?.visibility = View.VISIBLE
        }

        // Edit mode runs last and overrides earlier visibility: the download icon shows, the
        // thumbnail hides and the delete button appears.
        if (edit) {
            holder.ivDownloaded?.visibility = View.VISIBLE
            holder.ivThumb?.visibility = View.GONE
            holder.ivDelete?.visibility = View.VISIBLE

            holder.ivDelete?.setOnClickListener {
                if (listener != null) {
                    val categoryItem = data[position]
                    listener.categoryItemRemovalSelected(categoryItem.id)
                }
            }

        } else {
            holder.ivArrow?.setImageResource(R.drawable.category_list_right_arrow)
            holder.ivDelete?.visibility = View.GONE
        }

        if (activity.resources.getBoolean(R.bool.homeCategory_showArrow)) {
            holder.ivArrow?.visibility = View.VISIBLE
        }

        // Shows category.selectedSize, which must be non-null when a category exists. Otherwise it
        // uses the selectedSize of a content group with the item's id. A size of 0 or less hides
        // the text, including when neither record exists.
        var size: Long = 0
        if (category != null) {
            size = category.selectedSize!!
            holder.tvSizeText?.text = Utility.HumanReadableByteCount(size, false)
        } else {
            val group = DatabaseManager.getInstance().getContentGroup(item.id)
            if (group != null) {
                size = group.selectedSize
                holder.tvSizeText?.text = Utility.HumanReadableByteCount(size, false)
            }
        }

        if (size <= 0) {
            holder.tvSizeText?.visibility = View.INVISIBLE
        } else {
            holder.tvSizeText?.visibility = View.VISIBLE
        }


    }


    /**
     * A complete record loads straight from the local file, and if Picasso fails, downloadNow
     * fetches it again. An incomplete record is fetched only when connected. The orientation is
     * locked only if downloadList does not yet show this file as started, so repeated binds do not
     * lock again.
     */
    fun loadBitmap(file: FileRecord, filename: String, imageView: ImageView, reqWidth: Int, reqHeight: Int) {

        if (file.isComplete) {
            Picasso.with(activity).load(File(filename)).into(imageView, object : Callback {
                override fun onSuccess() {


                }

                override fun onError() {
                    downloadNow(file, filename, imageView)
                }
            })


        } else {
            if (Utility.isConnected(activity)) {

                if (downloadList!![file.id] != true) {
                    Utility.lockOrientation(activity)
                }
                downloadNow(file, filename, imageView)

            }

        }

    }

    /**
     * Returns at once when downloadList marks the file as started. Otherwise it marks the file,
     * counts it in concurrentDownloading and starts DownloadFile on the thread pool. Because the
     * mark is never cleared, the rebind that downloadNextFile triggers cannot restart the same
     * files.
     */
    fun downloadNow(file: FileRecord, filename: String, imageView: ImageView) {


        if (downloadList!!.containsKey(file.id)) {
            if (downloadList!![file.id]!!) {
                return
            }
        }

        val dInfo = DownloadInfo()
        dInfo.fileURL = file.downloadURL
        dInfo.fileName = file.fileName
        dInfo.file = file

        // A null size is sent as "0".
        if (file.size != null) {
            dInfo.fileSize = file.size
        } else {
            dInfo.fileSize = 0
        }

        downloadList?.put(file.id, true)

        val downloadFile = DownloadFile(activity, object : IDownloadFileDelegate {
            override fun ProgressUpdate(progress: Int?, numberOfBytesRead: Int?) {
            }

            override fun DownloadComplete(success: Boolean, info: DownloadInfo, errorMessage: String) {

                Picasso.with(activity).load(File(filename)).into(imageView)

                downloadNextFile()
            }
        }, dInfo)
        concurrentDownloading++
        downloadFile.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dInfo.fileURL, dInfo.fileName, dInfo.fileSize!!.toString())


    }

    /**
     * The log shows the count before the decrement. After three started downloads each complete
     * (3, 2, 1, 0), every row is rebound and the orientation lock taken in loadBitmap is released.
     */
    fun downloadNextFile() {
        Log.i(TAG, "CategoryAdapter concurrent downloading: " + concurrentDownloading)
        concurrentDownloading--
        if (concurrentDownloading <= 0) {
            notifyDataSetChanged()
            Utility.resetOrientation(activity)
            Utility.resetOrientation(activity)


        }
    }

    /**
     * Returns true when getNewMediaByType finds no media of this type for the selected content
     * group. onBindViewHolder then hides the new-tag container.
     */
    private fun isNotSeenMediaType(mediaTypeId: Int): Boolean {

        val latestMediaByType = DatabaseManager.getInstance().getNewMediaByType(mediaTypeId, DatabaseManager.getInstance().session.selectedAccount.selectedContentGroup)
        return latestMediaByType.size <= 0
    }

    /**
     * Marks the category as downloading and saves it before any file starts; this blocks the
     * download icon's click and makes bind show the progress bar. Media loading and queue building
     * run on a plain thread, because CategoryDownloadStruct's init reads and writes the database.
     * The two branches differ only in when progressDialog is dismissed: after loading when
     * showDownloadSizeWarning is set, otherwise at once.
     */
    fun DownloadMediaFromCategory(categoryToUpdate: Category, finalIvdownloadProgress: ProgressBar?, finalIvDownloaded: ImageView?, finalTvSizeText: TextView?) {
        categoryToUpdate.setUserSelectedCategory(true) // kept by later syncs, as DownloadMediaTask does
        if (activity.resources.getBoolean(R.bool.showDownloadSizeWarning)) {
            categoryToUpdate.setIsDownloading(true)
            DatabaseManager.getInstance().updateCategory(categoryToUpdate)
            Thread {
                val medias = DatabaseManager.getInstance().getMedia(categoryToUpdate.id)
                val downloadStruct = CategoryDownloadStruct(categoryToUpdate, medias, finalIvdownloadProgress, finalIvDownloaded, finalTvSizeText)
                activity.runOnUiThread {
                    progressDialog.dismiss()
                    downloadStruct.showProgressBar(true)
                    categoriesToDownload.add(downloadStruct)
                    // Starts only when nothing is draining the queue; DownloadNextCategory empties
                    // it in one call.
                    if (!downloadIsRunning) {
                        DownloadNextCategory()
                    }
                }
            }.start()
        } else {
            categoryToUpdate.setIsDownloading(true)
            DatabaseManager.getInstance().updateCategory(categoryToUpdate)
            progressDialog.dismiss()
            Thread {
                val medias = DatabaseManager.getInstance().getMedia(categoryToUpdate.id)
                val downloadStruct = CategoryDownloadStruct(categoryToUpdate, medias, finalIvdownloadProgress, finalIvDownloaded, finalTvSizeText)
                activity.runOnUiThread {
                    downloadStruct.showProgressBar(true)
                    categoriesToDownload.add(downloadStruct)
                    if (!downloadIsRunning) {
                        DownloadNextCategory()
                    }
                }
            }.start()
        }
    }

    /**
     * Connected on cellular suggests wifi, connected otherwise gives the base message, and not
     * connected says wifi is required. Connectivity is queried again for the last case, so a
     * change between the two checks yields the base message.
     */
    fun getDownloadWarningMessage(): String {
        val connected = Utility.isConnected(activity)
        val message = "This content is larger than 15 Megabytes."
        if (connected) {
            return if (Utility.isOnCellular(activity))
                "This content is larger than 15 Megabytes. You may want to connect to wifi before downloading."
            else
                message
        }
        return if (!Utility.isConnected(activity))
            "This content is larger than 15 Megabytes. You must connect to wifi before downloading."
        else
            message
    }

    /**
     * Holds one category's download: the DownloadInfo queue built at construction, and
     * filesRunning, the count of its files still in flight. The views are the row's views at the
     * time DownloadMediaFromCategory was called.
     */
    internal inner class CategoryDownloadStruct(val category: Category, medias: List<Media>, val progressBar: ProgressBar?, val imageView: ImageView?, val sizeText: TextView?) {
        internal val adapter: CategoryListAdapter get() = this@CategoryListAdapter
        internal var downloadQueue = LinkedList<DownloadInfo>()
        internal var filesRunning = 0

        init {

            AddMediaToDownloadQueue(medias)
        }

        /**
         * Does nothing when the row had no progress bar. Hiding the bar also shows the size text
         * from selectedSize, which must be non-null, and shows the download icon again.
         */
        internal fun showProgressBar(showMe: Boolean?) {

            if (progressBar != null)
                if (showMe!!) {
                    progressBar.visibility = View.VISIBLE
                    imageView?.visibility = View.INVISIBLE
                } else {
                    progressBar.visibility = View.INVISIBLE
                    if (sizeText != null) {
                        sizeText.text = Utility.HumanReadableByteCount(category.selectedSize!!, false)
                        sizeText.visibility = View.VISIBLE
                    }
                    imageView?.visibility = View.VISIBLE
                }
        }

        /**
         * Pops one file and skips files already on disk by recursing at once. A category whose
         * queue is empty with nothing running finishes immediately, clearing isDownloading and
         * hiding the progress bar.
         */
        internal fun DownloadNextFileForDC() {

            if (downloadQueue.size > 0) {
                val info = downloadQueue.pop()

                if (!Utility.DoesFileExist(info.file, activity)) {
                    val downloadFile = DownloadFile(activity, object : IDownloadFileDelegate {
                        // Runs for success and failure alike; a failed file is not queued again.
                        override fun DownloadComplete(success: Boolean, downloadInfo: DownloadInfo, errorMessage: String) {
                            concurrentDownloadsRunning--
                            filesRunning--
                            DownloadNextFileForDC()
                        }

                        override fun ProgressUpdate(progress: Int?, numberOfBytesRead: Int?) {
                        }
                    }, info)

                    var fileSize = 0

                    if (info.fileSize != null) {
                        fileSize = info.fileSize!!
                    }

                    downloadFile.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, info.fileURL, info.fileName, fileSize.toString())

                    // The popped file starts even when the shared count is already 3 or more.
                    // Chaining continues only below 3: starting from 0, files go 1, 2, 3 and stop,
                    // and each completion then starts the next.
                    concurrentDownloadsRunning++
                    filesRunning++

                    if (concurrentDownloadsRunning < 3) {
                        DownloadNextFileForDC()
                    }
                } else {
                    DownloadNextFileForDC()
                }
            } else if (filesRunning == 0) {
                // Reached once the queue is empty and no file of this category is still running.
                // The category is no longer downloading (as in CategoryDownloadFileDelegate).
                category.setIsDownloading(false)
                DatabaseManager.getInstance().updateCategory(category)
                showProgressBar(false)
            }
        }

        /**
         * fileSize stays null when the record has no size; DownloadNextFileForDC then passes 0.
         */
        private fun AddFileToQueue(file: FileRecord) {
            val info = DownloadInfo()

            info.fileURL = file.downloadURL
            info.fileName = file.fileName
            info.file = file

            if (file.size != null) {
                info.fileSize = file.size
            }

            downloadQueue.add(info)
        }

        /**
         * Media with the same id collapse to the last one, and HashMap order sets the queue order.
         * Non-link media with a download URL are queued only when available offline, after being
         * marked incomplete. Links and media without a URL are marked complete and never queued,
         * and media without a file are skipped.
         */
        private fun AddMediaToDownloadQueue(mediaList: List<Media>) {
            val filteredList = HashMap<Any?, Media>()

            for (media in mediaList) {
                filteredList[media.id] = media
            }

            for ((_, media) in filteredList) {
                val file = media.file

                if (file != null) {
                    if (media.link == null && file.downloadURL != null) {
                        if (media.isAvailable_offline) {
                            file.isComplete = false
                            DatabaseManager.getInstance().updateFileRecord(file)

                            AddFileToQueue(file)
                        }
                    } else {
                        file.isComplete = true
                        DatabaseManager.getInstance().updateFileRecord(file)
                    }
                }
            }
        }


    }

    /**
     * Pops and starts every queued category in one recursive pass, so all of them begin at once
     * and share the concurrentDownloadsRunning limit. downloadIsRunning is true only during the
     * pass and false again when it returns.
     */
    internal fun DownloadNextCategory() {

        if (categoriesToDownload.size > 0) {
            downloadIsRunning = true
            categoriesToDownload.pop().DownloadNextFileForDC()
            DownloadNextCategory()
        } else {
            downloadIsRunning = false
        }

    }

}
