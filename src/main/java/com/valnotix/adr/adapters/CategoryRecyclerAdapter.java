/*
 * Lays out categories in a StaggeredGridLayoutManager grid, with the first item spanning the full
 * width. Each cell shows the category name and its thumbnail FileRecord. If the file is complete,
 * Picasso loads it from the storage directory. If not, and the device is connected, a download
 * starts on the AsyncTask thread pool. downloadList records which file ids have started
 * downloading, and concurrentDownloading counts downloads that are still running. When that count
 * reaches zero the whole list is rebound, so cells pick up the newly completed files.
 */
package com.valnotix.adr.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.squareup.picasso.Picasso;
import com.valnotix.adr.R;
import com.valnotix.adr.db.models.Category;
import com.valnotix.adr.db.models.FileRecord;
import com.valnotix.adr.util.DownloadFile;
import com.valnotix.adr.util.DownloadInfo;
import com.valnotix.adr.util.IDownloadFileDelegate;
import com.valnotix.adr.util.StorageHelper;
import com.valnotix.adr.util.Utility;
import com.valnotix.adr.views.SubCategoryViewHolder;
import com.valnotix.adr.widgets.ContentTilesFragment;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class CategoryRecyclerAdapter extends RecyclerView.Adapter<SubCategoryViewHolder> {
    public static String TAG = "appdataroom";

    /**
     * View types feed span sizing: position 0 is TYPE_FULL and every other position is TYPE_HALF.
     */
    private static final int TYPE_FULL = 0;
    private static final int TYPE_HALF = 1;

    private boolean portraitMode = false;

    /**
     * File id mapped to true once its download starts. This adapter never removes entries, so it
     * starts at most one download per file.
     */
    HashMap<Integer, Boolean> downloadList = new HashMap<>();
    /**
     * Incremented when a download starts and decremented in downloadNextFile when one finishes.
     */
    int concurrentDownloading = 0;
    private final ContentTilesFragment.ViewListener viewListener;
    List<Category> categoryList;
    private final Activity activity;
    private Context context;
    private boolean useWidth;

    private boolean belowPhone;

    public CategoryRecyclerAdapter(
            Context context,
            Activity activity,
            List<Category> categoryList,
            ContentTilesFragment.ViewListener viewListener,
            boolean portraitMode,
            boolean useWidth,
            boolean belowPhone
    ) {
        this.categoryList = categoryList;
        this.activity = activity;
        this.context = context;
        this.viewListener = viewListener;
        this.portraitMode = portraitMode;
        this.useWidth = useWidth;
        this.belowPhone = belowPhone;
    }

    @Override
    public SubCategoryViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_sublistitem, parent, false);
        final View finalLayoutView = layoutView;
        final int finalViewType = viewType;

        SubCategoryViewHolder viewHolder = new SubCategoryViewHolder(layoutView, categoryList, viewListener);

        // The layout params are only available as StaggeredGridLayoutManager params once the view
        // is attached, so span changes wait for the first pre-draw.
        finalLayoutView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Holds the view type, not a width.
                final int viewWidth = finalViewType;
                final ViewGroup.LayoutParams lp = finalLayoutView.getLayoutParams();

                if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {

                    final StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;

                    if (viewWidth == TYPE_FULL) {

                        p.setFullSpan(true);

                        // Only full-span cells are pinned to their measured width, and only when
                        // neither portraitMode nor belowPhone rules it out.
                        if (!portraitMode && belowPhone) {
                            p.width = finalLayoutView.getWidth();
                        }
                    }

                    finalLayoutView.setLayoutParams(p);
                    final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) ((RecyclerView) parent).getLayoutManager();
                    // Makes the layout manager recompute span assignments after a cell's span has
                    // changed.
                    layoutManager.invalidateSpanAssignments();
                }
                // Removed straight away so the adjustment runs only once per created view;
                // returning true lets the draw go ahead.
                finalLayoutView.getViewTreeObserver().removeOnPreDrawListener(this);

                return true;
            }
        });

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    @Override
    public void onBindViewHolder(final SubCategoryViewHolder holder, int position) {

        holder.countryName.setText(categoryList.get(position).getName());
        // Recycled holders may still have a Picasso request pending for a previous category, so it
        // is cancelled and the old image cleared before binding.
        Picasso.with(this.activity).cancelRequest(holder.countryPhoto);
        holder.countryPhoto.setImageDrawable(null);

        if (categoryList.get(position).getThumbFile() != null) {

            StringBuilder sb = new StringBuilder();
            sb.append(StorageHelper.getStorageDir(this.activity));
            sb.append("/");
            sb.append(categoryList.get(position).getThumbFile().getPath());
            // Absolute path made of the storage directory, a slash and the record's relative path,
            // for example "/store" and "thumbs/a.png" give "/store/thumbs/a.png".
            final String path = sb.toString();

            loadBitmap(categoryList.get(position).getThumbFile(), path, holder.countryPhoto);

            // Position 0 is set to full span on all three orientation branches.
            if (position == 0) {

                ViewGroup.LayoutParams params = holder.layout.getLayoutParams();

                final StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();

                if (Configuration.ORIENTATION_PORTRAIT == this.context.getResources().getConfiguration().orientation) {
                    p.setFullSpan(true);
                } else if (portraitMode) {
                    p.setFullSpan(true);
                } else {
                    p.setFullSpan(true);
                }
                holder.layout.setTag(Integer.valueOf(position));
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) holder.layout.getLayoutParams();

            } else {

                ViewGroup.LayoutParams params = holder.layout.getLayoutParams();
                DisplayMetrics metrics = this.activity.getResources().getDisplayMetrics();
                // Width in dp; for example, 1920 px at density 1.5 gives 1280, and 1280 / 4 sets
                // params.width to 320.
                float w_dp = (metrics.widthPixels / metrics.density);
                int h = metrics.heightPixels;
                if (Configuration.ORIENTATION_LANDSCAPE == this.context.getResources().getConfiguration().orientation
                        && !portraitMode
                        && useWidth) {
                    // Screens with density below 2.0 get a quarter of the dp width and denser
                    // screens get half.
                    if (metrics.density < 2.0) {
                        params.width = (int) w_dp / 4;
                    } else {
                        params.width = (int) w_dp / 2;
                    }
                }
                holder.layout.setLayoutParams(params);
                holder.layout.setTag(Integer.valueOf(position));
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) holder.layout.getLayoutParams();
            }
        }
    }

    void downloadNow(final FileRecord mediaTile, final String path, final ImageView Thumbnail) {
        // Starts a download only if this file id has not been marked as started.
        if (downloadList == null || !downloadList.containsKey(mediaTile.getId()) || !downloadList.get(mediaTile.getId())) {

            DownloadInfo download = new DownloadInfo();
            download.fileURL = mediaTile.getDownloadURL();
            download.fileName = mediaTile.getFileName();
            download.file = mediaTile;
            // A missing size is passed on as 0.
            if (mediaTile.getSize() != null) {
                download.fileSize = mediaTile.getSize();
            } else {
                download.fileSize = 0;
            }

            // Marked before the task starts, so a rebind while it is running does not start a
            // second download.
            downloadList.put(mediaTile.getId(), true);

            DownloadFile downloadFile = new DownloadFile(this.activity,
                    new IDownloadFileDelegate() {

                        @Override
                        public void ProgressUpdate(Integer bytesRead, Integer length) {
                        }

                        @Override
                        public void DownloadComplete(boolean status, DownloadInfo download, String message) {
                            if (status) {
                                Picasso.with(CategoryRecyclerAdapter.this.activity).load(new File(path)).into(Thumbnail);
                            }
                            // Runs on success or failure, so the running count always drops once
                            // per finished download.
                            downloadNextFile();
                        }
                    },
                    download);

            // The thread pool lets several thumbnail downloads run in parallel; the size goes to
            // the task as a string.
            downloadFile.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, download.fileURL, download.fileName, Integer.toString(download.fileSize));
            concurrentDownloading++;
        }
    }

    public void downloadNextFile() {
        Log.i(TAG, "MediaTile concurrent downloading: " + concurrentDownloading);
        // Decrements first and clamps at zero; when no downloads are left, the whole list rebinds
        // so loadBitmap finds the completed files.
        concurrentDownloading--;
        if (concurrentDownloading <= 0) {
            concurrentDownloading = 0;
            notifyDataSetChanged();
        }
    }

    void loadBitmap(FileRecord mediaTile, String path, final ImageView Thumbnail) {
        // Complete files load from local storage with a placeholder shown until the image is
        // ready.
        if (mediaTile.isComplete()) {
            Picasso.with(this.activity)
                    .load(new File(path))
                    .placeholder(R.drawable.thumbnail_placeholder)
                    .into(Thumbnail);
        } else {
            // When offline nothing is loaded, and the thumbnail stays cleared from the bind step.
            if (Utility.isConnected(this.activity)) {
                downloadNow(mediaTile, path, Thumbnail);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is full width; the pre-draw listener in onCreateViewHolder turns
        // this type into a full span.
        return position == 0 ? TYPE_FULL : TYPE_HALF;
    }
}
