/*
 * Turns a list of Category records into tappable tiles that show the category name and a
 * thumbnail. Each tile is sized from the pixels value and from resource flags. Thumbnails come
 * from local storage through Picasso when the file record is complete; otherwise they are fetched
 * with DownloadFile on the AsyncTask thread pool. downloadList and concurrentDownloading hold the
 * download state that all tiles share. Each finished download redraws its image and calls
 * downloadNextFile, which refreshes the whole list once no downloads remain. Tapping a thumbnail
 * passes the category at that position to viewListener.
 */
package com.valnotix.adr.adapters;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.valnotix.adr.R;
import com.valnotix.adr.db.models.Category;
import com.valnotix.adr.db.models.FileRecord;
import com.valnotix.adr.util.DownloadFile;
import com.valnotix.adr.util.DownloadInfo;
import com.valnotix.adr.util.IDownloadFileDelegate;
import com.valnotix.adr.util.StorageHelper;
import com.valnotix.adr.util.Utility;
import com.valnotix.adr.util.enums.MediaMenuItems;
import com.valnotix.adr.widgets.ContentTilesFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoryTileAdapter extends BaseAdapter {
    private List<MediaMenuItems> excludedMediaMenuItems = new ArrayList<MediaMenuItems>();
    private boolean followUpShowX;
    private boolean showGroupPicker = false;
    private PopupMenu popupMenu;
    /**
     * Maps a file id to true once a download has been started for it, so later rebinds of the same
     * tile do not start it again; this class only ever stores true.
     */
    HashMap<Integer, Boolean> downloadList = new HashMap();
    /**
     * Number of downloads started and not yet reported done; downloadNextFile lowers it and clamps
     * it at zero.
     */
    int concurrentDownloading = 0;

    private static final String TAG = "appdataroom";
    private final List<Category> data;

    private final String themeColor;
    private final Activity activity;
    private final ContentTilesFragment.ViewListener viewListener;
    private final LayoutInflater inflater;
    private int pixels;
        private boolean contentOnly;

    public CategoryTileAdapter(List<Category> data, Activity activity, String themeColor, ContentTilesFragment.ViewListener viewListener, int pixels, Boolean contentOnly) {
        this.data = data;
        this.activity = activity;
        // When the separateColorOfPlus resource is true, the plusColor string replaces the colour
        // passed in.
        this.themeColor = activity.getResources().getBoolean(R.bool.separateColorOfPlus) ? activity.getResources().getString(R.string.plusColor) : themeColor;

        this.viewListener = viewListener;
        this.pixels = pixels;
        this.contentOnly = contentOnly;

        this.inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Category getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // The content-only layout is used only when both the forSolar flag and contentOnly are
        // true.
        int layout = activity.getResources().getBoolean(R.bool.forSolar) && contentOnly? R.layout.media_tile_content : R.layout.media_tile;
        // A new tile is inflated on every call and the recycled view is ignored, so each bind also
        // starts a new thumbnail load.
        View myView = inflater.inflate(layout, null);
        TextView mediaName = (TextView) myView.findViewById(R.id.tvMediaName);
        ImageView mediaThumbnail = (ImageView) myView.findViewById(R.id.ivMediaTileThumbnail);
        ImageView mediaTileCorner = (ImageView) myView.findViewById(R.id.ivMediaTileCorner);

        final Category category = data.get(position);
        RelativeLayout layout1 = (RelativeLayout) myView.findViewById(R.id.mediaTileLayout);
        if (activity.getResources().getBoolean(R.bool.showMediaAsList)) {

            // With pixels = 400, a list row is 100 high with thin cells and 200 otherwise.
            int divisor = activity.getResources().getBoolean(R.bool.useThinCells) ? 4 : 2;
            layout1.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pixels / divisor));
        } else {
            // In grid mode the tile is pixels wide and 50 taller, e.g. 400 x 450.
            layout1.setLayoutParams(new AbsListView.LayoutParams(pixels, pixels + 50));
        }

        if (mediaName != null) {
            mediaName.setText(category.getName());

            // Names longer than 45 characters drop to 12sp text.
            if (category.getName().length() > 45) {
                mediaName.setTextSize(12);
            }
        }

        if (mediaTileCorner != null) {
            mediaTileCorner.setVisibility(View.GONE);
        }

        if (mediaThumbnail != null) {
            if (category.getThumbFile() != null) {
                final String storageDir = StorageHelper.getStorageDir(activity).getPath();
                // The record's relative path is joined to the storage dir, e.g. dir /x and path
                // a/b.png give /x/a/b.png.
                String path = String.format("%s/%s", storageDir, category.getThumbFile().getPath());
                FileRecord thumbFile = category.getThumbFile();
                loadBitmap(thumbFile, path, mediaThumbnail, pixels, pixels + 50);
            }

            mediaThumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The category is looked up when the tile is clicked, so the listener gets
                    // whatever item sits at that index then.
                    viewListener.onContentSelected(data.get(position));
                }
            });
        }
        return myView;

    }

    /**
     * Runs after each download completes. Only when the count reaches zero is notifyDataSetChanged
     * called, so with three downloads running only the third completion rebuilds the tiles, and
     * they then load from disk.
     */
    public void downloadNextFile() {
        Log.i(TAG, "MediaTile concurrent downloading: " + String.valueOf(concurrentDownloading));
        concurrentDownloading--;
        if (concurrentDownloading <= 0) {
            concurrentDownloading = 0;
            notifyDataSetChanged();
        }
    }

    void downloadNow(final FileRecord file, final String path, final int width, final int height, final ImageView imageView) {

            // Proceeds only when this file id has no true entry, so each file is queued at most
            // once while the entry stands.
            if (downloadList == null || (!downloadList.containsKey(file.getId()) || downloadList.get(file.getId()) == false)) {
                DownloadInfo info = new DownloadInfo();
                info.fileURL = file.getDownloadURL();
                info.fileName = file.getFileName();
                info.file = file;
                // A null size is sent to the downloader as 0.
                if (file.getSize() != null) {
                    info.fileSize = file.getSize();
                } else {
                    info.fileSize = 0;
                }
                // The id is marked before the task starts, so a rebind during the download skips
                // it.
                downloadList.put(file.getId(), true);

                // The task runs on the shared thread pool, so several thumbnails download in
                // parallel; URL, name and size (as a string) are the task arguments.
                new DownloadFile(activity, new IDownloadFileDelegate() {
                    @Override
                    public void ProgressUpdate(Integer b, Integer b1) {

                    }

                    @Override
                    public void DownloadComplete(boolean success, DownloadInfo info, String filename) {
                        // The success flag is not checked: the file at path is always loaded into
                        // the ImageView captured when the download began.
                        Picasso.with(activity).load(new File(path)).placeholder(R.drawable.thumbnail_placeholder).fit().centerCrop().into(imageView);
                        downloadNextFile();
                    }
                }, info).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, info.fileURL, info.fileName, Integer.toString(info.fileSize));
                // The counter is raised after the task has been queued; downloadNextFile lowers it
                // again.
                concurrentDownloading = concurrentDownloading + 1;
            }

    }

    // Loads a complete thumbnail from disk, or downloads it when missing or unreadable
    void loadBitmap(final FileRecord file, final String path, final ImageView imageView, final int width, final int height) {

        // Picasso's onError falls back to downloadNow, which still honours the downloadList guard.
        if (file.isComplete()) {
            Picasso.with(activity).load(new File(path)).placeholder(R.drawable.thumbnail_placeholder).fit().centerCrop().into(imageView, new Callback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError() {
                                    downloadNow(file, path, width, height, imageView);
                                }
                            }

            );

        } else {
            // When offline, an incomplete record triggers no load at all, and the view keeps
            // whatever the layout gives it.
            if (Utility.isConnected(activity)) {
                downloadNow(file, path, width, height, imageView);
            }
        }
    }

}
