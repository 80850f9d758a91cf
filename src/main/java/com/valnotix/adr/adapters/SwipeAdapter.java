/*
 * Lists CategoryListItem rows with a title and thumbnail in a RecyclerView, supporting delayed
 * removal and on-demand thumbnail downloads. pendingRemoval marks an item by id, redraws it, and
 * posts a runnable that removes it after three seconds; the runnable is stored in pendingRunnables
 * under that id. Thumbnails backed by a FileRecord are loaded from app storage with Picasso. When
 * the file is incomplete or fails to load, downloadNow starts a DownloadFile task on the thread
 * pool. concurrentDownloading counts started tasks, and orientation is reset once the count drops
 * to zero or below.
 */
package com.valnotix.adr.adapters;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.valnotix.adr.R;
import com.valnotix.adr.db.models.FileRecord;
import com.valnotix.adr.models.CategoryListItem;
import com.valnotix.adr.util.DownloadFile;
import com.valnotix.adr.util.DownloadInfo;
import com.valnotix.adr.util.IDownloadFileDelegate;
import com.valnotix.adr.util.StorageHelper;
import com.valnotix.adr.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SwipeAdapter extends RecyclerView.Adapter {
    private final String TAG = "appdataroom";
    List<CategoryListItem> items;
    /**
     * Ids, not positions, of items awaiting removal, so the mark stays with its item when other
     * rows shift.
     */
    List<Integer> itemsPendingRemoval;
    /**
     * Filled once in the constructor with each item's id, in list order.
     */
    List<Integer> itemsInString;
    private final Activity activity;
    /**
     * Maps a file id to true once a download has started for it; a later request for the same file
     * is skipped.
     */
    HashMap<Integer, Boolean> downloadList = new HashMap<>();
    private final int categoryListItemResource;
    private final String themeColor;
    boolean undoOn;

    private Handler handler = new Handler(); // handler for running delayed runnables
    HashMap<Integer, Runnable> pendingRunnables = new HashMap<>(); // map of items to pending runnables
    /**
     * Incremented for each started download and decremented for each completion in
     * downloadNextFile.
     */
    int concurrentDownloading = 0;
    int lastInsertedIndex;
    private static final int PENDING_REMOVAL_TIMEOUT = 3000; // 3sec

    public SwipeAdapter(Activity activity, ArrayList<CategoryListItem> items, int categoryListItemResource, String themeColor) {
        this.items = items;
        this.itemsPendingRemoval = new ArrayList<>();
        this.activity = activity;
        this.categoryListItemResource = categoryListItemResource;
        this.themeColor = themeColor;
        itemsInString = new ArrayList<>();
        for (CategoryListItem cli : this.items) {
            itemsInString.add(cli.id);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SwipeViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final SwipeViewHolder viewHolder = (SwipeViewHolder) holder;
        final CategoryListItem cli = items.get(position);
        // Items pending removal skip all binding below, so the holder's views keep whatever they
        // last showed.
        if (!itemsPendingRemoval.contains(cli.id)) {
            viewHolder.title.setVisibility(View.VISIBLE);
            viewHolder.title.setText(cli.text);
            if (viewHolder.ivSelected != null) {
                viewHolder.ivSelected.setVisibility(View.VISIBLE);
            }
            if (viewHolder.ivThumb != null) {
                viewHolder.ivThumb.setVisibility(View.VISIBLE);
            }
            if (viewHolder.ivArrow != null) {
                viewHolder.ivArrow.setVisibility(View.VISIBLE);
            }
            // The tag is cleared first so a download finishing for an earlier item won't draw into
            // this recycled view; loadBitmap then sets the new path as the tag.
            viewHolder.ivThumb.setTag(null);
            if (cli.thumbnail != null) {
                viewHolder.ivThumb.setVisibility(View.VISIBLE);
                // The full path is the storage directory joined with the record's relative path,
                // and it doubles as the view tag that a download checks on completion.
                String imageLocation = String.format("%s/%s", StorageHelper.getStorageDir(activity), cli.thumbnail.getPath());
                loadBitmap(cli.thumbnail, imageLocation, viewHolder.ivThumb, 100, 100);
            } else if (cli.thumbnailResource != 0) {
                viewHolder.ivThumb.setVisibility(View.VISIBLE);
                viewHolder.ivThumb.setImageResource(cli.thumbnailResource);
                // themeColor must be six hex digits with no leading #, or parseInt throws.
                // Subtracting 16777216 (0x1000000) adds full alpha: "FF0000" gives 16711680 -
                // 16777216 = -65536, which is 0xFFFF0000.
                viewHolder.ivThumb.setColorFilter(Integer.parseInt(themeColor, 16) - 16777216);
            } else {
                viewHolder.ivThumb.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Call after the new items are appended to items. Sends one insert notice per new item, each
     * at that item's own index. For example, lastInsertedIndex 9 and 3 new items give three
     * notices, then lastInsertedIndex becomes 12.
     */
    public void addItems(int newlyInserted) {
        if (newlyInserted > 0) {
            for (int i = lastInsertedIndex + 1; i <= lastInsertedIndex + newlyInserted; i++) {
                notifyItemInserted(i);
            }
            lastInsertedIndex += newlyInserted;
        }
    }

    public void setUndoOn(boolean undoOn) {
        this.undoOn = undoOn;
    }

    public boolean isUndoOn() {
        return undoOn;
    }

    /**
     * Does nothing if the item is already pending. The runnable finds the item again with indexOf
     * when it runs, because its position may have changed, and skips it if it is gone.
     */
    public void pendingRemoval(int position) {
        final CategoryListItem cli = items.get(position);
        if (!itemsPendingRemoval.contains(cli.id)) {
            itemsPendingRemoval.add(cli.id);
            notifyItemChanged(position);
            // let's create, store and post a runnable to remove the item
            Runnable pendingRemovalRunnable = new Runnable() {
                @Override
                public void run() {
                    int index = items.indexOf(cli);
                    if (index >= 0) {
                        remove(index);
                    }
                }
            };
            handler.postDelayed(pendingRemovalRunnable, PENDING_REMOVAL_TIMEOUT);
            pendingRunnables.put(cli.id, pendingRemovalRunnable);
        }
    }

    /**
     * Called by the pending-removal runnable with the item's current index; clears the pending
     * mark and removes the row.
     */
    public void remove(int position) {
        final CategoryListItem cli = items.get(position);
        itemsPendingRemoval.remove(cli.id);
        if (items.contains(cli)) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public boolean isPendingRemoval(int position) {
        final CategoryListItem cli = items.get(position);
        return itemsPendingRemoval.contains(cli.id);
    }

    void downloadNow(FileRecord file, String name, int width, int height, ImageView target) {
        // Starts a download unless downloadList already has this file id marked true.
        if (this.downloadList == null || !this.downloadList.containsKey(file.getId()) || !this.downloadList.get(file.getId())) {
            DownloadInfo fileToDownload = new DownloadInfo();
            fileToDownload.fileURL = file.getDownloadURL();
            fileToDownload.fileName = file.getFileName();
            fileToDownload.file = file;
            if (file.getSize() != null) {
                fileToDownload.fileSize = file.getSize();
            } else {
                fileToDownload.fileSize = 0;
            }
            // Marked before the task starts, so binding the same file again during the download
            // does not start a second one.
            this.downloadList.put(file.getId(), true);
            DownloadFile downloadFile = new DownloadFile(activity, new IDownloadFileDelegate() {
                @Override
                public void DownloadComplete(boolean success, DownloadInfo file, String message) {
                    // Draws the downloaded file only if the view's tag still equals this path,
                    // that is, if the view was not rebound to another item meanwhile. In either
                    // case the counter goes down.
                    if (name.equals(target.getTag())) {
                        Picasso.with(activity)
                                .load(new File(name))
                                .into(target);
                    }
                    downloadNextFile();
                }

                @Override
                public void ProgressUpdate(Integer progress, Integer total) {

                }
            }, fileToDownload);
            concurrentDownloading++;
            // URL, file name and size are passed as string arguments; a missing size is sent as 0.
            downloadFile.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fileToDownload.fileURL, fileToDownload.fileName, Integer.toString(fileToDownload.fileSize));
        }
    }

    /**
     * Counts one finished download; when none are left running, the orientation locked in
     * loadBitmap is released.
     */
    public void downloadNextFile() {
        Log.i(TAG, "LTY: downloading: " + concurrentDownloading);

        concurrentDownloading--;

        if (concurrentDownloading <= 0) {
            Utility.resetOrientation(activity);
        }
    }

    void loadBitmap(FileRecord file, String name, ImageView target, int width, int height) {
        target.setTag(name);
        // A complete file is loaded straight from disk. If Picasso fails, it falls back to
        // downloadNow, which starts nothing if this file id was already downloaded.
        if (file.isComplete()) {
            Picasso.with(activity)
                    .load(new File(name))
                    .into(target, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            downloadNow(file, name, width, height, target);
                        }
                    });
        } else {
            // Orientation is locked only for a file with no download recorded yet.
            if (!downloadList.containsKey(file.getId())) {
                Utility.lockOrientation(activity);
            }
            downloadNow(file, name, width, height, target);
        }
    }

    /**
     * Looks up views in category_listitem. ivSelected and ivArrow are checked for null before use,
     * but binding uses ivThumb without a check.
     */
    class SwipeViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView ivSelected;
        ImageView ivThumb;
        ImageView ivArrow;

        public SwipeViewHolder(ViewGroup viewGroup) {
            super(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.category_listitem, viewGroup, false));
            title = itemView.findViewById(R.id.tvCategoryText);
            ivSelected = itemView.findViewById(R.id.ivRightBorder);
            ivThumb = itemView.findViewById(R.id.ivThumb);
            ivArrow = itemView.findViewById(R.id.ivArrow);
        }
    }

}
