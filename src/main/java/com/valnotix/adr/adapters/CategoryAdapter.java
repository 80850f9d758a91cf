/*
 * Backs a ListView of category rows and separator rows, filling each row from a CategoryListItem
 * plus the Category, Media and ContentGroup records that DatabaseManager returns for its id.
 * getView decides icons, colours, size text and "new" markers, and wires click handlers that
 * download or remove a category's media. Thumbnails go through loadBitmap, which draws a local
 * file with Picasso or falls back to downloadNow; downloadNow and downloadNextFile share
 * downloadList and concurrentDownloading. Category downloads run DownloadMediaFromCategory, which
 * gathers media on a worker thread and may show a size warning. It then pushes a
 * CategoryDownloadStruct onto categoriesToDownload on the UI thread, and DownloadNextCategory
 * starts each queued struct, whose files share the adapter-wide concurrentDownloadsRunning
 * counter.
 */
package com.valnotix.adr.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.valnotix.adr.R;
import com.valnotix.adr.activities.HomeActivity;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.ModelMapper;
import com.valnotix.adr.db.models.Category;
import com.valnotix.adr.db.models.ContentGroup;
import com.valnotix.adr.db.models.FileRecord;
import com.valnotix.adr.db.models.Media;
import com.valnotix.adr.events.Event;
import com.valnotix.adr.events.EventListener;
import com.valnotix.adr.models.CategoryListItem;
import com.valnotix.adr.progressDialoglib.SpotsDialog;
import com.valnotix.adr.util.DownloadFile;
import com.valnotix.adr.util.DownloadInfo;
import com.valnotix.adr.util.IDownloadFileDelegate;
import com.valnotix.adr.util.SplitPanelFragmentListener;
import com.valnotix.adr.util.StorageHelper;
import com.valnotix.adr.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CategoryAdapter extends BaseAdapter {
    /**
     * Log tag for the download counter message in downloadNextFile.
     */
    private static final String TAG = "appdataroom";
    /**
     * There are two row types, so getViewTypeCount returns TYPE_MAX_COUNT, which is 2. The
     * ListView then only hands a recycled view to getView for a row of the same type.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;
    private final Activity activity;
    /**
     * When true, getView shows a delete icon on every row whose layout has one. Its click reports
     * the row's id to splitPanelListener.
     */
    public boolean isEditMode = false;
    /**
     * Backing list, read by position in getView and at click time by the delete handlers.
     * setCategoryListItems swaps the reference; the list is not copied.
     */
    private ArrayList<CategoryListItem> data;
    private final int categoryListItemResource;

    /**
     * Spinner dialog shown when a home-layout download icon is clicked. It is dismissed once
     * DownloadMediaFromCategory has decided how to proceed, or by either button of the removal
     * dialog.
     */
    private AlertDialog progressDialog;
    private Handler pdCanceller;
    /**
     * When false, the "new" highlight indicator is made INVISIBLE instead of being tinted.
     */
    boolean showNewTag = true;
    /**
     * Set through setHideIVArrow; when true, getView forces the arrow GONE whatever the resource
     * flags say.
     */
    private boolean hideIVArrow = false;
    /**
     * In the home layout, a true value leaves the download icon INVISIBLE (keeping its space)
     * instead of VISIBLE.
     */
    private boolean isGroupShowing = false;
    boolean happened = false;

    /**
     * Categories waiting to start downloading. push and pop both act on the head, so the most
     * recently queued category starts first. It is only touched inside runOnUiThread runnables and
     * DownloadNextCategory.
     */
    LinkedList<CategoryDownloadStruct> categoriesToDownload;
    /**
     * Files in flight across every CategoryDownloadStruct of this adapter. It rises after each
     * executeOnExecutor and falls in each DownloadComplete, and the three-file limit is checked
     * against this shared count.
     */
    private int concurrentDownloadsRunning;
    /**
     * True only while DownloadNextCategory is draining the stack. It keeps an enqueue runnable
     * from starting a second drain during that call.
     */
    private boolean downloadIsRunning;

    /**
     * Selects the home-layout branch of getView. It also stops downloadNow from reloading the
     * image through Picasso after a thumbnail download.
     */
    private boolean homeCategoryFragment = false;

    /**
     * Theme colour hex digits, kept without any '#'.
     */
    private final String themeColor;
    /**
     * When true, the last row's footer is INVISIBLE so it still takes space; otherwise it is GONE.
     */
    private boolean showFooter;

    private boolean recalculateCategorySize;
    private final LayoutInflater inflater;

    /**
     * Receives removal requests in edit mode. Only the eight-argument constructor assigns it.
     */
    private SplitPanelFragmentListener splitPanelListener;
    private View tmp;

    /**
     * Standard list constructor using the calculatingSizeStyle spinner. The other constructors
     * share the same colour normalisation and counters.
     */
    public CategoryAdapter(final Activity activity, final ArrayList<CategoryListItem> data, int categoryListItemResource, boolean showNewTag, String themeColor, boolean showFooter) {
        this.activity = activity;
        this.data = data;
        categoriesToDownload = new LinkedList<>();
        concurrentDownloadsRunning = 0;
        downloadIsRunning = false;
        progressDialog = new SpotsDialog.Builder()
                .setContext(activity)
                .setTheme(R.style.calculatingSizeStyle)
                .build();
        recalculateCategorySize = false;
        this.showFooter = showFooter;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.categoryListItemResource = categoryListItemResource;
        // Colour normalisation: a null colour becomes "#ffffff", then every '#' is removed. For
        // example, "#1A2B3C" is stored as "1A2B3C" and "ffffff" is stored unchanged.
        if (themeColor == null) themeColor = "#ffffff";
        if (themeColor.contains("#")) {
            this.themeColor = themeColor.replace("#", "");
        } else {
            this.themeColor = themeColor;
        }
        this.showNewTag = showNewTag;
    }

    /**
     * Home-category constructor using the progressDialogTheme spinner. showNewTag keeps its
     * default of true here.
     */
    public CategoryAdapter(final Activity activity, final ArrayList<CategoryListItem> data, int categoryListItemResource, String themeColor, boolean showFooter, boolean homeCategoryFragment) {
        this.activity = activity;
        this.data = data;
        categoriesToDownload = new LinkedList<>();
        concurrentDownloadsRunning = 0;
        downloadIsRunning = false;
        this.showFooter = showFooter;

        // The dialog is built only for a non-null activity. The inflater lookup just below still
        // calls the activity.
        if (activity != null) {
            progressDialog = new SpotsDialog.Builder()
                    .setContext(activity)
                    .setTheme(R.style.progressDialogTheme)
                    .build();
        }
        recalculateCategorySize = false;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.categoryListItemResource = categoryListItemResource;
        if (themeColor == null) themeColor = "#ffffff";
        if (themeColor.contains("#")) {
            this.themeColor = themeColor.replace("#", "");
        } else {
            this.themeColor = themeColor;
        }

        this.homeCategoryFragment = homeCategoryFragment;
    }

    /**
     * Same as the home-category constructor, but it also records isGroupShowing for the download
     * icon's visibility.
     */
    public CategoryAdapter(final Activity activity, final ArrayList<CategoryListItem> data, int categoryListItemResource, String themeColor, boolean showFooter, boolean homeCategoryFragment, boolean isGroupShowing) {
        this.activity = activity;
        this.data = data;
        categoriesToDownload = new LinkedList<>();
        concurrentDownloadsRunning = 0;
        downloadIsRunning = false;
        this.showFooter = showFooter;
        this.isGroupShowing = isGroupShowing;

        if (activity != null) {
            progressDialog = new SpotsDialog.Builder()
                    .setContext(activity)
                    .setTheme(R.style.progressDialogTheme)
                    .build();
        }
        recalculateCategorySize = false;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.categoryListItemResource = categoryListItemResource;
        if (themeColor == null) themeColor = "#ffffff";
        if (themeColor.contains("#")) {
            this.themeColor = themeColor.replace("#", "");
        } else {
            this.themeColor = themeColor;
        }

        this.homeCategoryFragment = homeCategoryFragment;
    }

    /**
     * Replaces the backing list by reference and asks the ListView to rebind every visible row.
     */
    public void setCategoryListItems(final ArrayList<CategoryListItem> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    /**
     * Stores the flag in recalculateCategorySize.
     */
    public void setSizeRecalculation(boolean value) {
        this.recalculateCategorySize = value;
    }

    /**
     * Edit-mode constructor. It is the only one that sets splitPanelListener, which the delete
     * icons call when isEditMode is true.
     */
    public CategoryAdapter(final Activity activity, final ArrayList<CategoryListItem> data, int categoryListItemResource, boolean showNewTag, String themeColor, boolean showFooter, boolean isEditMode, SplitPanelFragmentListener listener) {
        this.isEditMode = isEditMode;
        this.activity = activity;
        this.data = data;
        splitPanelListener = listener;
        categoriesToDownload = new LinkedList<>();
        concurrentDownloadsRunning = 0;
        downloadIsRunning = false;
        progressDialog = new SpotsDialog.Builder()
                .setContext(activity)
                .setTheme(R.style.calculatingSizeStyle)
                .build();
        recalculateCategorySize = false;
        this.showFooter = showFooter;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.categoryListItemResource = categoryListItemResource;
        if (themeColor == null) themeColor = "#ffffff";
        if (themeColor.contains("#")) {
            this.themeColor = themeColor.replace("#", "");
        } else {
            this.themeColor = themeColor;
        }
        this.showNewTag = showNewTag;
    }

    /**
     * Separator items get TYPE_SEPARATOR and all others TYPE_ITEM. This must agree with the
     * layouts inflated in getView so recycled views match their row.
     */
    @Override
    public int getItemViewType(int position) {
        return data.get(position).isSeparator() ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CategoryListItem getItem(int i) {
        return data.get(i);
    }

    /**
     * The position doubles as the id, so ids are not stable once the list is replaced or
     * reordered.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    /**
     * Binds one row from scratch on every call. It inflates only when no view is recycled, then
     * resets header and footer, the new marker, the download or options controls, the text, arrow
     * and thumbnail, edit-mode icons, and finally the size text. Later steps read the ViewHolder
     * fields filled by the layout branch, so a view missing in one layout just leaves its field
     * null.
     */
    @Override
    public View getView(final int pos, View view, ViewGroup parent) {
        tmp = view;
        ViewHolder holder = null;
        final CategoryListItem categoryListItem = data.get(pos);
        int type = getItemViewType(pos);

        // Inflation picks the layout by row type, passing no parent, so the layout root's own
        // layout params are not applied.
        if (tmp == null) {
            switch (type) {
                case TYPE_ITEM:
                    view = inflater.inflate(categoryListItemResource, null);
                    break;
                case TYPE_SEPARATOR:
                    view = inflater.inflate(R.layout.category_list_item_separator, null);
                    break;
            }
            tmp = view;
        }
        // The header image is hidden on every row except position 0.
        ImageView ivHeader = (ImageView) view.findViewById(R.id.ivHeader);
        ImageView ivFooter = (ImageView) view.findViewById(R.id.ivFooter);
        if (pos!=0 && ivHeader != null) {
            ivHeader.setVisibility(View.GONE);
        }
        // Footer rule: with 5 rows, positions 0 to 3 get GONE, and position 4 gets INVISIBLE when
        // showFooter is true or GONE when it is false.
        if (pos!=getCount()-1) {
            if (ivFooter != null) {
                ivFooter.setVisibility(View.GONE);
            }
        } else if (ivFooter != null) {
            if (showFooter) {
                ivFooter.setVisibility(View.INVISIBLE);
            } else {
                ivFooter.setVisibility(View.GONE);
            }
        }

        // The new-item marker is only handled when the showNewTag bool resource is true and the
        // layout has both the tile and the indicator.
        if (activity.getResources().getBoolean(R.bool.showNewTag)) {
            RelativeLayout ivMediaTile = (RelativeLayout) view.findViewById(R.id.ivMediaTileIndicator);
            ImageView ivIndicator = (ImageView) view.findViewById(R.id.highlight_indicator);
            if (ivIndicator != null && ivMediaTile != null) {
                if (showNewTag) {
                        Category category = DatabaseManager.getInstance().getCategory(categoryListItem.id);
                        // The colour string resource is parsed as base 16 and then 0x01000000 is
                        // subtracted before it is used as the tint.
                        ivIndicator.setColorFilter(Integer.parseInt(activity.getResources().getString(R.string.appdataroomColorInString), 16) - 0x01000000);
                        // A regular item whose category exists hides the tile. A media-library
                        // item shows the tile only when isNotSeenMediaType returns false, which
                        // means new media of that type exists.
                        if (!categoryListItem.isMediaLibrary()) {
                            if (category != null) {
                                if (ivMediaTile != null) {
                                    ivMediaTile.setVisibility(View.INVISIBLE);
                                }
                            }
                        } else {
                            if (ivMediaTile != null) {
                                if (isNotSeenMediaType(categoryListItem.id)) {
                                    ivMediaTile.setVisibility(View.INVISIBLE);
                                } else {
                                    ivMediaTile.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else {
                        ivIndicator.setVisibility(View.INVISIBLE);
                    }
            }
        }

        View finalView = view;
        ImageView finalIvArrow;
        final ProgressBar ivdownloadProgress;

        ImageView finalIvDownloaded;
        final TextView finalTvSizeText = (TextView)view.findViewById(R.id.tvSizeText);
        // Looked up once per bind for the download icon and the size text. It is null when no
        // category has this item's id, and the size text then falls back to a ContentGroup.
        Category category = DatabaseManager.getInstance().getCategory(categoryListItem.id);
        // Home layout: each subview is looked up only when its bool resource enables it, so a
        // disabled one stays null in the holder and the later styling steps skip it.
        if (homeCategoryFragment) {
            holder = new ViewHolder();
            TextView tvCategoryText = null;
            if (activity.getResources().getBoolean(R.bool.homeCategory_showText)) {
                tvCategoryText = (TextView) view.findViewById(R.id.tvCategoryText);
            }
            ImageView ivRightBorder = null;
            if (activity.getResources().getBoolean(R.bool.homeCategory_showRightBorder)) {
                ivRightBorder = (ImageView) view.findViewById(R.id.ivRightBorder);
            }
            ImageView ivThumb = null;
            if (activity.getResources().getBoolean(R.bool.homeCategory_showThumb)) {
                ivThumb = (ImageView) view.findViewById(R.id.ivThumb);
            }
            finalIvDownloaded = null;
            finalIvArrow = null;
            if (activity.getResources().getBoolean(R.bool.homeCategory_showArrow)) {
                finalIvArrow = (ImageView) view.findViewById(R.id.ivArrow);
            }
            // The download icon is used only when the session allows downloadable categories.
            // Otherwise, if the layout has one, it is hidden.
            if (DatabaseManager.getInstance().getSession().isDownloadableCategories()) {
                finalIvDownloaded = (ImageView) view.findViewById(R.id.ivDownloaded);
            } else if (view.findViewById(R.id.ivDownloaded) != null) {
                finalIvDownloaded = (ImageView) view.findViewById(R.id.ivDownloaded);
                finalIvDownloaded.setVisibility(View.GONE);
            }

            if (DatabaseManager.getInstance().getSession().isDownloadableCategories() && finalIvDownloaded!=null) {
                final ImageView finalIvDownloaded1 = (ImageView) view.findViewById(R.id.ivDownloaded);
                if (!isGroupShowing) finalIvDownloaded1.setVisibility(View.VISIBLE);
                else finalIvDownloaded1.setVisibility(View.INVISIBLE);

                ivdownloadProgress = (ProgressBar) view.findViewById(R.id.progressBarForDownload);
                // Icon choice for a category the user has not selected: it shows the download icon
                // if it has direct media. With only subcategories, it shows the remove icon unless
                // any subcategory is unselected. With neither, the icon is GONE. For example, no
                // media and subcategories A (selected) and B (unselected) give the download icon.
                if (category != null) {
                    if (!category.getUserSelectedCategory()) {
                        if (DatabaseManager.getInstance().getMedia(category.getId()).size()>0) {
                            finalIvDownloaded1.setImageResource(R.drawable.download_icon);
                        }
                        else if (DatabaseManager.getInstance().getCategories(category.getId()).size()>0) {
                            finalIvDownloaded1.setImageResource(R.drawable.download_cloud_remove);
                            for (Category cat : DatabaseManager.getInstance().getCategories(category.getId())) {
                                if (!cat.getUserSelectedCategory()) {
                                    finalIvDownloaded1.setImageResource(R.drawable.download_icon);
                                }
                            }
                        }
                        else finalIvDownloaded1.setVisibility(View.GONE);
                    }
                    else finalIvDownloaded1.setImageResource(R.drawable.download_cloud_remove);
                    // isDownloading is persisted on the category, so a row rebound mid-download
                    // still shows the progress bar instead of the icon. A GONE icon is not brought
                    // back.
                    if (!category.isDownloading()) {
                            ivdownloadProgress.setVisibility(View.INVISIBLE);
                            if (finalIvDownloaded1.getVisibility() != View.GONE) finalIvDownloaded1.setVisibility(View.VISIBLE);
                    } else {
                        ivdownloadProgress.setVisibility(View.VISIBLE);
                        finalIvDownloaded1.setVisibility(View.INVISIBLE);
                    }
                    // A category with this one fixed name never shows download controls.
                    if (category.getName().equals("Link to Jarvis")) {
                        finalIvDownloaded1.setVisibility(View.INVISIBLE);
                        ivdownloadProgress.setVisibility(View.INVISIBLE);
                    }

                    // The click re-reads the category so it acts on its current selection flag
                    // rather than the one seen at bind time. An unselected category starts a
                    // download; a selected one asks for confirmation before removal.
                    finalIvDownloaded1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            final Category categoryToUpdate = DatabaseManager.getInstance().getCategory(categoryListItem.id);
                            final PopupMenu menu = new PopupMenu(activity, v);
                            if (!categoryToUpdate.getUserSelectedCategory()) {
                                if (DatabaseManager.getInstance().getMedia(categoryToUpdate.getId()).size()>0) {
                                    finalIvDownloaded1.setImageResource(R.drawable.download_icon);
                                }
                                else if (DatabaseManager.getInstance().getCategories(categoryToUpdate.getId()).size()>0) {
                                    finalIvDownloaded1.setImageResource(R.drawable.download_cloud_remove);
                                    for (Category cat : DatabaseManager.getInstance().getCategories(categoryToUpdate.getId())) {
                                        if (!cat.getUserSelectedCategory()) {
                                            finalIvDownloaded1.setImageResource(R.drawable.download_icon);
                                        }
                                    }
                                }
                                else finalIvDownloaded1.setVisibility(View.GONE);
                            }
                            ivdownloadProgress.setVisibility(View.VISIBLE);
                            finalIvDownloaded1.setVisibility(View.INVISIBLE);
                            // This spinner stays up until DownloadMediaFromCategory or one of the
                            // removal dialog's buttons dismisses it.
                            progressDialog.show();
                            if (!categoryToUpdate.getUserSelectedCategory()) {
                                // The remove icon is set before the download is queued. The icon
                                // stays INVISIBLE until the category finishes and
                                // showProgressBar(false) shows it again.
                                finalIvDownloaded1.setImageResource(R.drawable.download_cloud_remove);
                                DownloadMediaFromCategory(categoryToUpdate, ivdownloadProgress, finalIvDownloaded1, finalTvSizeText);
                            } else {
                                            // Remove clears the selection flag, saves it and
                                            // purges the media on a worker thread. The row is
                                            // reset to the download icon at once, without waiting
                                            // for the purge. Cancel restores the remove icon and
                                            // hides the progress bar.
                                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    switch (which) {
                                                        case AlertDialog.BUTTON_POSITIVE:
                                                            Thread thread = new Thread(new Runnable() {
                                                                @Override
                                                                public void run() {

                                                                    categoryToUpdate.setUserSelectedCategory(false);
                                                                    DatabaseManager.getInstance().updateCategory(categoryToUpdate);
                                                                    Utility.PurgeMediaFromCategory(categoryToUpdate, activity, true);
                                                                }
                                                            });
                                                            thread.start();
                                                            progressDialog.dismiss();
                                                            if (ivdownloadProgress != null) {
                                                                ivdownloadProgress.setVisibility(View.INVISIBLE);
                                                            }
                                                            if (finalIvDownloaded1 != null ) {
                                                                finalIvDownloaded1.setImageResource(R.drawable.download_icon);
                                                                finalIvDownloaded1.setVisibility(View.VISIBLE);
                                                            }

                                                            if (finalTvSizeText!=null) {
                                                                finalTvSizeText.setVisibility(View.INVISIBLE);
                                                            }

                                                            break;
                                                        case AlertDialog.BUTTON_NEGATIVE:
                                                            progressDialog.dismiss();
                                                            dialog.dismiss();
                                                            ivdownloadProgress.setVisibility(View.INVISIBLE);
                                                            finalIvDownloaded1.setVisibility(View.VISIBLE);
                                                            finalIvDownloaded1.setImageResource(R.drawable.download_cloud_remove);
                                                            break;
                                                    }
                                                }
                                            };
                                            View alertView  = activity.getLayoutInflater().inflate(R.layout.custom_alert, null);
                                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                            // The dialog cannot be cancelled, so one of the two
                                            // buttons always runs and dismisses progressDialog.
                                            builder.setCancelable(false);
                                            builder.setView(alertView);
                                            builder.setPositiveButton("Remove", listener).setNegativeButton("Cancel", listener).show();
                                }
                    }});
                }
            } else if (finalIvDownloaded!=null) {
                finalIvDownloaded.setVisibility(View.INVISIBLE);
            }

            holder.tvCategoryText = tvCategoryText;
            holder.ivRightBorder = ivRightBorder;
            holder.ivThumb = ivThumb;
            holder.ivArrow = finalIvArrow;
        } else {
             holder = new ViewHolder();
             TextView tvCategoryText = (TextView) view.findViewById(R.id.tvCategoryText);
             ImageView ivThumb = (ImageView) view.findViewById(R.id.ivThumb);
             finalIvArrow = (ImageView) view.findViewById(R.id.ivArrow);
             ImageView ivDelete = (ImageView) view.findViewById(R.id.ivDelete);
             finalIvDownloaded = null;
            if (DatabaseManager.getInstance().getSession().isDownloadableCategories() && activity.getClass() == HomeActivity.class) {
                ImageView ivCategoryOptions = (ImageView) view.findViewById(R.id.ivCategoryOptions);
                if (category!=null && ivCategoryOptions!=null) {
                    ivCategoryOptions.setVisibility(View.VISIBLE);
                }
                ivdownloadProgress = (ProgressBar) view.findViewById(R.id.progressBarForDownload);

                // Media-library items get no options button. Other items get a popup menu built at
                // click time from fresh category data.
                if (ivCategoryOptions!=null) {
                    if (!categoryListItem.isMediaLibrary()) {
                        ivCategoryOptions.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final Category categoryToUpdate = DatabaseManager.getInstance().getCategory(categoryListItem.id);
                                final PopupMenu menu = new PopupMenu(activity, v);
                                // An unselected category gets a "Download" entry when it has media
                                // or any unselected subcategory. If it has only selected
                                // subcategories, the menu gets no entry. The hasVisibleItems
                                // checks keep it to a single entry.
                                if (!categoryToUpdate.getUserSelectedCategory()) {
                                    if (DatabaseManager.getInstance().getMedia(categoryToUpdate.getId()).size()>0) {
                                        menu.getMenu().add(0, 1, 0, "Download");
                                    }
                                    else if (DatabaseManager.getInstance().getCategories(categoryToUpdate.getId()).size()>0) {
                                        for (Category cat : DatabaseManager.getInstance().getCategories(categoryToUpdate.getId())) {
                                            if (!cat.getUserSelectedCategory()) {
                                                if (!menu.getMenu().hasVisibleItems()) {
                                                    menu.getMenu().add(0, 1, 0, "Download");
                                                }
                                            }
                                        }
                                    }
                                    else if (!categoryToUpdate.getUserSelectedCategory()) {
                                        if (!menu.getMenu().hasVisibleItems()) {
                                            menu.getMenu().add(0, 1, 0, "Download");
                                        }
                                    } else {
                                        if (!menu.getMenu().hasVisibleItems()) {
                                            menu.getMenu().add(0, 1, 0, activity.getString(R.string.categoryDeleteString));
                                        }
                                    }

                                }
                                else {
                                    // A selected category gets the delete entry. It also uses id
                                    // 1, so the click handler tells the two cases apart by the
                                    // category's flag, not by the item id.
                                    menu.getMenu().add(0, 1, 0, activity.getString(R.string.categoryDeleteString));
                                }
                                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        if (item.getItemId() == 1) {
                                            if (!categoryToUpdate.getUserSelectedCategory()) {
                                                // No download icon is passed here, so progress shows
                                                // only through the row's progress bar and size text.
                                                DownloadMediaFromCategory(categoryToUpdate, ivdownloadProgress, null, finalTvSizeText);
                                            } else {
                                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        switch (which) {
                                                            case AlertDialog.BUTTON_POSITIVE:
                                                                // Confirming purges the category's media on a worker
                                                                // thread and hides the size text immediately.
                                                                Thread thread = new Thread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        Utility.PurgeMediaFromCategory(categoryToUpdate, activity, true);
                                                                    }
                                                                });
                                                                thread.start();
                                                                if (finalTvSizeText != null) {
                                                                    categoryToUpdate.getSelectedSize();
                                                                    finalTvSizeText.setVisibility(View.GONE);
                                                                }
                                                                break;
                                                            case AlertDialog.BUTTON_NEGATIVE:
                                                                dialog.dismiss();
                                                                break;
                                                        }
                                                    }
                                                };

                                                View alertView  = activity.getLayoutInflater().inflate(R.layout.custom_alert, null);
                                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                                builder.setCancelable(false);
                                                builder.setView(alertView);
                                                builder.setPositiveButton("Remove", listener).setNegativeButton("Cancel", listener).show();
                                            }
                                        }
                                        // Returning false reports the menu click as not consumed.
                                        return false;
                                    }
                                });
                                menu.show();
                                Log.i("appdataroom", String.valueOf(categoryListItem.id));
                            }
                        });
                    } else {
                        ivCategoryOptions.setVisibility(View.GONE);
                    }
                }
            }
            holder.tvCategoryText = tvCategoryText;
            holder.ivThumb = ivThumb;
            holder.ivArrow = finalIvArrow;
            holder.ivDelete = ivDelete;
        }

        final ImageView finalIvThumb = holder.ivThumb;
        // A listener for "fileRecordChanged" is added to the item on each bind.
        categoryListItem.addListener("fileRecordChanged", new EventListener() {
            @Override
            public void onEvent(Event e) {
                String path = String.format("%s/%s", StorageHelper.getStorageDir(activity), categoryListItem.thumbnail.getPath());
            }
        });
        // Outside the home layout, a screen narrower than 600 in portrait gets 15 sp titles. In
        // the home layout, 600 or wider can get 26 sp titles and resource-defined margins.
        float screenwidth = Utility.getScreenWidth(activity);
        if (!homeCategoryFragment) {
            if (screenwidth < 600) {
                int orientation = activity.getResources().getConfiguration().orientation;
                activity.getResources().getConfiguration();
                if (orientation == Configuration.ORIENTATION_PORTRAIT && holder.tvCategoryText != null) {
                    holder.tvCategoryText.setTextSize(15);
                }
            }
        } else {
            if (activity.getResources().getBoolean(R.bool.useCustomTitleFontSize) && holder.tvCategoryText!=null && screenwidth>=600) {
                holder.tvCategoryText.setTextSize(26);
            }
            if (activity.getResources().getBoolean(R.bool.customHomeCategoryLayoutParams) && activity.getResources().getBoolean(R.bool.customCategoryAdapterLayoutParams) && holder.tvCategoryText!=null && screenwidth>=600) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(activity.getResources().getInteger(R.integer.leftMarginForHomeListView), activity.getResources().getInteger(R.integer.topMarginForHomeListView), 0, 0);
                holder.tvCategoryText.setLayoutParams(lp);
            }
        }
        // The right border is always hidden when the holder has one.
        if (holder!=null && holder.ivRightBorder!=null) {
            holder.ivRightBorder.setVisibility(View.GONE);
        }

        // The arrow is tinted with categoryArrowColor by default. When the categoryArrowThemeColor
        // flag is set, the selected content group's theme colour replaces it, not this adapter's
        // themeColor field. For example, "#1A2B3C" becomes "1A2B3C", parses to 1715004, and minus
        // 16777216 gives -15062212.
        if (holder!=null && holder.ivArrow!=null) {
            holder.ivArrow.setColorFilter(activity.getResources().getColor(R.color.categoryArrowColor));
            if (activity.getResources().getBoolean(R.bool.categoryArrowThemeColor)) {
                if (DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup().getThemecolor() != null) {
                    String themeColor = DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup().getThemecolor();
                    if (themeColor != null) {
                        if (themeColor.contains("#")) {
                            themeColor = themeColor.replace("#", "");
                        }

                        holder.ivArrow.setColorFilter(Integer.parseInt(themeColor, 16) - 0x01000000);
                    }
                }

            }

        }

        if (holder!=null && holder.tvCategoryText!=null) {
            holder.tvCategoryText.setText(categoryListItem.text);
            // Colour.parseColor throws on a malformed string, and the catch lets the row render
            // anyway. Text and arrow colours are applied before the background, so a bad
            // background string still keeps the text colour.
            if (activity.getResources().getBoolean(R.bool.useMultipleColorsForCategories))  {
                try {
                    if (categoryListItem.textColor!=null) {
                        holder.tvCategoryText.setTextColor(Color.parseColor(categoryListItem.textColor));
                        if (holder.ivArrow!=null) {
                            holder.ivArrow.setColorFilter(Color.parseColor(categoryListItem.textColor));
                        }
                    }

                    if (categoryListItem.backgroundColor!=null) {
                        finalView.setBackgroundColor(Color.parseColor(categoryListItem.backgroundColor));
                    }
                } catch (Exception e) {
                    Log.i("appdataroom", "hi");
                }
            }
        }
        // This override runs after the per-item colours, so it wins over them.
        if (holder!=null && holder.tvCategoryText!=null && activity.getResources().getBoolean(R.bool.overrideCategoryItemTextColor))  {
            holder.tvCategoryText.setTextColor(activity.getResources().getColor(R.color.categorylist_textcolor));
        }

        // Thumbnail priority: first a FileRecord with a download URL, drawn as a placeholder and
        // then through loadBitmap. Next is a static resource tinted with libraryIcons. Last is the
        // category's thumb URL, downloaded once. After that, the hideLibraryIcons flag can hide
        // it, and an explicit drawable on the item overrides everything.
        if (finalIvThumb!=null) {
            if (categoryListItem.thumbnail!=null && categoryListItem.thumbnail.getDownloadURL() != null) {
                finalIvThumb.setVisibility(View.VISIBLE);
                finalIvThumb.setImageDrawable(Utility.GetDrawableFromFile(categoryListItem.thumbnail, activity, 1));
                // The local path joins the storage directory and the record's relative path. For
                // example, "/files" and "thumbs/a.png" give "/files/thumbs/a.png".
                String path = String.format("%s/%s", StorageHelper.getStorageDir(activity), categoryListItem.thumbnail.getPath());
                loadBitmap(categoryListItem.thumbnail, path, finalIvThumb, finalIvThumb.getWidth(), finalIvThumb.getHeight());
            } else if (categoryListItem.thumbnailResource != 0) {
                finalIvThumb.setVisibility(View.VISIBLE);
                finalIvThumb.setImageResource(categoryListItem.thumbnailResource);
                finalIvThumb.setColorFilter(activity.getResources().getColor(R.color.libraryIcons));
            } else {
                Category cat = DatabaseManager.getInstance().getCategory(categoryListItem.id);
                finalIvThumb.setVisibility(View.GONE);
                if (cat != null) {
                    if (cat.getThumbFile() == null && cat.getThumb() != null) {
                        // When the category has a thumb URL but no FileRecord yet, one is created
                        // through ModelMapper. It is stored on both the category and the list
                        // item, and the category is saved before the download starts.
                        cat.setThumbFile(ModelMapper.MapFile(cat.getThumb(), "Thumb", "Thumb", Utility.GetStringAfterLastForwardSlash(cat.getThumb()), cat.getThumb_bytes(), cat.getThumbFile(), null));
                        categoryListItem.setThumbnail(cat.getThumbFile());
                        DatabaseManager.getInstance().updateCategory(cat);

                        DownloadInfo downloadInfo = new DownloadInfo();
                        downloadInfo.fileURL = cat.getThumbFile().getDownloadURL();
                        downloadInfo.fileName = cat.getThumbFile().getFileName();
                        downloadInfo.file = cat.getThumbFile();
                        if (cat.getThumbFile().getSize() != null) {
                            downloadInfo.fileSize = cat.getThumbFile().getSize();
                        }
                        // On completion, the record is marked complete and saved, then the image
                        // view is refilled from the item's thumbnail and shown.
                        DownloadFile downloadFile = new DownloadFile(activity, new IDownloadFileDelegate() {
                            @Override
                            public void DownloadComplete(boolean completed, DownloadInfo d, String filePath) {
                                FileRecord file = d.file;
                                file.setComplete(true);
                                DatabaseManager.getInstance().updateFileRecord(file);
                                finalIvThumb.setImageDrawable(Utility.GetDrawableFromFile(categoryListItem.thumbnail, activity, 1));
                                String path = String.format("%s/%s", StorageHelper.getStorageDir(activity), categoryListItem.thumbnail.getPath());
                                loadBitmap(categoryListItem.thumbnail, path, finalIvThumb, finalIvThumb.getWidth(), finalIvThumb.getHeight());
                                finalIvThumb.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void ProgressUpdate(Integer progress, Integer total) {
                            }
                        }, downloadInfo);
                        // A missing size is sent to the downloader as "0".
                        Integer size = downloadInfo.fileSize != null ? downloadInfo.fileSize : 0;
                        downloadFile.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, downloadInfo.fileURL, downloadInfo.fileName, Integer.toString(size));
                    } else {
                        finalIvThumb.setVisibility(View.GONE);
                    }
                }
            }

            if (categoryListItem.isMediaLibrary()&&activity.getResources().getBoolean(R.bool.hideLibraryIcons)) {
                finalIvThumb.setVisibility(View.GONE);
            }

            if (categoryListItem.drawable != null) {
                finalIvThumb.setImageDrawable(categoryListItem.drawable);
                finalIvThumb.setVisibility(View.VISIBLE);
            }
        }

        // In edit mode the download icon is hidden and the delete icon is shown. The delete click
        // reads data.get(pos) when it fires, so it uses whatever list is current at that moment.
        if (holder!=null && holder.ivArrow!=null) {
            if (isEditMode) {
                if (finalIvDownloaded!=null) finalIvDownloaded.setVisibility(View.GONE);
                if (holder.ivDelete != null) {
                    holder.ivDelete.setVisibility(View.VISIBLE);
                    holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            splitPanelListener.categoryItemRemovalSelected(data.get(pos).id);
                        }
                    });
                    holder.ivDelete.setVisibility(View.VISIBLE);
                }
            } else {
                // Outside edit mode the arrow image is reset, because a recycled row may come from
                // another state.
                holder.ivArrow.setImageResource(R.drawable.category_list_right_arrow);
                if (holder.ivDelete != null) {
                    holder.ivDelete.setVisibility(View.GONE);
                }
            }
        } else {
            if (isEditMode) {
                if (holder.ivDelete != null) {
                    holder.ivDelete.setVisibility(View.VISIBLE);
                    holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            splitPanelListener.categoryItemRemovalSelected(data.get(pos).id);
                        }
                    });
                }
            } else {
                if (holder.ivDelete != null) {
                    holder.ivDelete.setVisibility(View.GONE);
                }
            }
        }

        // hideIVArrow wins. Otherwise the arrow is shown when homeCategory_showArrow is true, and
        // left as it is when that flag is false.
        if (hideIVArrow) {
            if (holder!=null && holder.ivArrow!=null) {
                holder.ivArrow.setVisibility(View.GONE);
            }
        } else if (activity.getResources().getBoolean(R.bool.homeCategory_showArrow)) {
            if (holder!=null && holder.ivArrow!=null) {
                holder.ivArrow.setVisibility(View.VISIBLE);
            }
        }
        // The size comes from the category, or else from a ContentGroup with the same id. If
        // neither exists, the value stays 0, so the text is hidden whatever a recycled row left in
        // it.
        if (finalTvSizeText!=null) {
            Long value = 0L;
            if (category!=null) {
                value = category.getSelectedSize();
                finalTvSizeText.setText(Utility.HumanReadableByteCount(value, false));
            } else {
                ContentGroup cg = DatabaseManager.getInstance().getContentGroup(categoryListItem.id);
                if (cg!=null) {
                    value = cg.getSelectedSize();
                    finalTvSizeText.setText(Utility.HumanReadableByteCount(value, false));
                }
            }
            if (value<=0) {
                finalTvSizeText.setVisibility(View.INVISIBLE);
            } else finalTvSizeText.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Returns true only when neither the category nor any of its descendants has new media. The
     * recursion stops at the first descendant that has new media, and it goes as deep as the
     * category tree.
     */
    public boolean isNotSeen(Category category) {
        boolean notSeen = true;
        if (DatabaseManager.getInstance().getNewMediaInCategory(category.getId()).size()>0) {
            notSeen = false;
        }
        if (notSeen) {
            List<Category> subCategory = DatabaseManager.getInstance().getCategories(category.getId());
            for (Category sub : subCategory) {
                 if (!isNotSeen(sub)) return false;
            }
        }
        return notSeen;
    }

    /**
     * Returns true when the selected content group has no new media for this type id, so false
     * means something new exists.
     */
    public boolean isNotSeenMediaType(int id) {
        boolean notSeen = true;
        if (DatabaseManager.getInstance().getNewMediaByType(id, DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup()).size()>0) {
            notSeen = false;
        }
        return notSeen;
    }

    public void setHideIVArrow(boolean hideIVArrow) {
        this.hideIVArrow = hideIVArrow;
    }

    /**
     * A fresh holder is built on every getView call and never stored on the view. It only carries
     * lookups from the layout branch to the later styling steps.
     */
    static class ViewHolder {
        TextView tvCategoryText;
        ImageView ivThumb;
        ImageView ivRightBorder;
        ImageView ivArrow;
        ImageView ivDelete;
    }

    /**
     * Starts a thumbnail download unless this file id is already marked in downloadList. The id is
     * marked before the download starts and is never cleared in this class, so each file id
     * downloads at most once per adapter.
     */
    void downloadNow(final FileRecord file, final String path, final int width, final int height, final ImageView imageView) {
        if (downloadList == null || !downloadList.containsKey(file.getId()) || !downloadList.get(file.getId())) {
            final DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.fileURL = file.getDownloadURL();
            downloadInfo.fileName = file.getFileName();
            downloadInfo.file = file;
            if (file.getSize() != null) {
                downloadInfo.fileSize = file.getSize();
            } else {
                downloadInfo.fileSize = 0;
            }
            downloadList.put(file.getId(), true);
            DownloadFile downloadFile = new DownloadFile(activity, new IDownloadFileDelegate() {
                @Override
                public void ProgressUpdate(Integer progress, Integer total) {
                    // NO OP
                }

                @Override
                public void DownloadComplete(boolean completed, DownloadInfo d, String filePath) {
                    // The home layout skips the Picasso reload. Every completion still calls
                    // downloadNextFile to balance the counter raised below.
                    if (!homeCategoryFragment) {
                        Picasso.with(activity)
                                .load(new File(path))
                                .into(imageView);
                    }
                    downloadNextFile();
                }
            }, downloadInfo);
            // Raised after the task is queued and lowered in downloadNextFile. When it reaches
            // zero, the orientation lock taken in loadBitmap is released.
            concurrentDownloading++;
            downloadFile.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, downloadInfo.fileURL, downloadInfo.fileName, Integer.toString(downloadInfo.fileSize));
        }
    }

    /**
     * When no thumbnail download is left, the list is rebound so rows pick up the new files, and
     * the screen orientation is unlocked.
     */
    public void downloadNextFile() {
        Log.i(TAG, "CategoryAdapter concurrent downloading: " + concurrentDownloading);
        concurrentDownloading--;
        if (concurrentDownloading <= 0) {
            this.notifyDataSetChanged();
            Utility.resetOrientation(activity);
            Utility.resetOrientation(activity);
        }
    }

    /**
     * Ids of files whose thumbnail download has been started; a true value suppresses any further
     * download of that id.
     */
    HashMap<Integer, Boolean> downloadList = new HashMap<Integer, Boolean>();
    /**
     * Thumbnail downloads still in flight. Its only change outside downloadNow is in
     * downloadNextFile.
     */
    int concurrentDownloading = 0;


    /**
     * A complete file is drawn from local storage, and a failed load falls back to downloadNow. An
     * incomplete file is downloaded only while connected. When offline, nothing happens and the
     * placeholder stays.
     */
    void loadBitmap(final FileRecord file, final String path, final ImageView imageView, final int width, final int height) {
        if (file.isComplete()) {
            Picasso.with(activity)
                    .load(new File(path))
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            // NO OP
                        }

                        @Override
                        public void onError() {
                            downloadNow(file, path, width, height, imageView);
                        }
                    });
        } else if (Utility.isConnected((activity))) {
            // A file already marked in downloadList starts no download, so it takes no lock.
            if (!Boolean.TRUE.equals(downloadList.get(file.getId())))
                Utility.lockOrientation(activity);
            downloadNow(file, path, width, height, imageView);
        }
    }

    /**
     * Starts downloading a category. isDownloading is saved first so any rebind shows progress. A
     * worker thread then gathers the media of the category and its subcategories, marks the
     * subcategories for download and the category as selected, and builds the download struct. On
     * the UI thread, the struct is pushed onto the stack and draining starts unless it is already
     * running.
     */
    private void DownloadMediaFromCategory(final Category categoryToUpdate, ProgressBar ivdownloadProgress, ImageView ivDownloaded ,  TextView sizeText) {
        final ProgressBar finalIvdownloadProgress = ivdownloadProgress;
        final TextView finalTvSizeText = sizeText;
        final ImageView finalIvDownloaded = ivDownloaded;

        if (activity!=null && activity.getResources().getBoolean(R.bool.showDownloadSizeWarning)) {
            categoryToUpdate.setIsDownloading(true);
            DatabaseManager.getInstance().updateCategory(categoryToUpdate);

            final Category category = categoryToUpdate;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    final List<Media> medias = new ArrayList<>();
                    DatabaseManager.getInstance().getMediaAndSubMedia(category.getId(), medias);
                    Long size = 0L;

                    // Media ids are deduplicated before summing, so shared media count once. For
                    // example, sizes 6,000,000, 6,000,000 and a repeat of the first id add up to
                    // 12,000,000, below the warning threshold.
                    HashMap<Integer, Media> dupCheckHM = new HashMap<Integer, Media>();
                    for (Media m : medias) {
                        dupCheckHM.put(m.getId(), m);
                    }
                    Iterator<Map.Entry<Integer, Media>> it = dupCheckHM.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<Integer, Media> pair = it.next();
                        Media media = pair.getValue();
                        size += media.getSize();
                    }
                    // From 15,000,000 bytes the user must confirm. Cancel clears isDownloading and
                    // restores the download icon. Continue does the same flag updates as the short
                    // path, on a new worker thread.
                    if (size>=15000000) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setTitle("15+ MB download ");
                                builder.setMessage(getDownloadWarningMessage());
                                builder.setCancelable(false).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        categoryToUpdate.setIsDownloading(false);
                                        DatabaseManager.getInstance().updateCategory(categoryToUpdate);
                                        finalIvdownloadProgress.setVisibility(View.INVISIBLE);
                                        if (finalIvDownloaded != null) {
                                            finalIvDownloaded.setImageResource(R.drawable.download_icon);
                                            finalIvDownloaded.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }).setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // user chose to continue. Enqueue category for download.
                                        Thread thread = new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                DatabaseManager.getInstance().setAllSubCategoriesDownloadFlag(category.getId(), true);
                                                categoryToUpdate.setUserSelectedCategory(true);
                                                DatabaseManager.getInstance().updateCategory(categoryToUpdate);
                                                final CategoryDownloadStruct cds = new CategoryDownloadStruct(category, medias, finalIvdownloadProgress, finalIvDownloaded, finalTvSizeText);
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        cds.showProgressBar(true);
                                                        categoriesToDownload.push(cds);
                                                        if (!downloadIsRunning) DownloadNextCategory();
                                                    }
                                                });
                                            }
                                        });
                                        thread.start();
                                    }
                                });
                                builder.create().show();
                            }
                        });
                    } else {
                        DatabaseManager.getInstance().setAllSubCategoriesDownloadFlag(category.getId(), true);
                        categoryToUpdate.setUserSelectedCategory(true);
                        DatabaseManager.getInstance().updateCategory(categoryToUpdate);
                        final CategoryDownloadStruct cds = new CategoryDownloadStruct(category, medias, finalIvdownloadProgress, finalIvDownloaded, finalTvSizeText);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                cds.showProgressBar(true);
                                categoriesToDownload.push(cds);
                                if (!downloadIsRunning) DownloadNextCategory();
                            }
                        });
                    }
                }
            });
            thread.start();
        } else {
            categoryToUpdate.setIsDownloading(true);
            DatabaseManager.getInstance().updateCategory(categoryToUpdate);
            progressDialog.dismiss();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    final ArrayList<Media> medias = new ArrayList<>();
                    DatabaseManager.getInstance().getMediaAndSubMedia(categoryToUpdate.getId(), medias);

                    DatabaseManager.getInstance().setAllSubCategoriesDownloadFlag(categoryToUpdate.getId(), true);
                    categoryToUpdate.setUserSelectedCategory(true);
                    DatabaseManager.getInstance().updateCategory(categoryToUpdate);

                    final CategoryDownloadStruct cds = new CategoryDownloadStruct(categoryToUpdate, medias, finalIvdownloadProgress, finalIvDownloaded, finalTvSizeText);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cds.showProgressBar(true);
                            categoriesToDownload.push(cds);
                            if (!downloadIsRunning) DownloadNextCategory();
                        }
                    });

                }
            });
            thread.start();
        }
    }

    /**
     * Connected on cellular adds advice to use wifi. Offline adds that wifi is required. Connected
     * on another network leaves the base sentence alone.
     */
    public String getDownloadWarningMessage() {
        String message = "This content is larger than 15 Megabytes.";
        if (Utility.isConnected(activity)) {
            if (Utility.isOnCellular(activity)) {
                message += " You may want to connect to wifi before downloading.";
            }
        } else if(!Utility.isConnected(activity)) {
            message += " You must connect to wifi before downloading.";
        }
        return message;
    }

    /**
     * Each pop starts that category's first files, and the recursion keeps going until the stack
     * is empty. One call therefore starts every queued category, newest first, and leaves
     * downloadIsRunning false.
     */
    private void DownloadNextCategory() {
        if (categoriesToDownload.size() > 0) {
            downloadIsRunning = true;
            CategoryDownloadStruct cds = categoriesToDownload.pop();
            cds.DownloadNextFileForDC();
            DownloadNextCategory();
        } else {
            downloadIsRunning = false;
        }
    }

    /**
     * Download state for one category. It holds the queue of files still to fetch, its count of
     * files in flight, and the row views it updates as files complete.
     */
    private class CategoryDownloadStruct {
        private final Category category;
        private final ProgressBar progressBar;
        private final TextView sizeText;
        private final ImageView imageView;
        LinkedList<DownloadInfo> downloadQueue = new LinkedList<>();
        int filesRunning = 0;

        /**
         * The queue is filled before the fields are assigned; AddMediaToDownloadQueue touches only
         * the queue.
         */
        public CategoryDownloadStruct(Category cat, List<Media> mediaList, ProgressBar progressBar, ImageView imageView, TextView sizeText) {
            AddMediaToDownloadQueue(mediaList);
            category = cat;
            this.progressBar = progressBar;
            this.sizeText = sizeText;
            this.imageView = imageView;
        }

        /**
         * Nothing changes when there is no progress bar. Hiding the bar also refreshes the size
         * text from the category's selected size and shows the download icon again.
         */
        private void showProgressBar(Boolean show) {
            if (progressBar != null) {
                if (show) {
                    progressBar.setVisibility(View.VISIBLE);
                    if (this.imageView!=null) {
                        this.imageView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                    if (this.sizeText!=null) {
                        this.sizeText.setText(Utility.HumanReadableByteCount(category.getSelectedSize(), false));
                        this.sizeText.setVisibility(View.VISIBLE);
                    }
                    if (this.imageView!=null) {
                        this.imageView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        /**
         * Pops the next file and skips files already on disk. Each started file raises both
         * counters. A completion saves the record, lowers both counters and either finishes the
         * category or pulls the next file. With an empty queue, the category finishes only when
         * none of its own files is running.
         */
        private void DownloadNextFileForDC() {
            if (downloadQueue.size() > 0) {
                DownloadInfo downloadInfo = downloadQueue.pop();
                if (!Utility.DoesFileExist(downloadInfo.file, activity)) {
                    DownloadFile downloader = new DownloadFile(activity, new IDownloadFileDelegate() {
                        @Override
                        public void ProgressUpdate(Integer progress, Integer total) {
                            if (progressBar != null) {
                                progressBar.setProgress(progress);
                            }
                        }

                        @Override
                        public void DownloadComplete(boolean completed, DownloadInfo d, String filePath) {
                            // Download complete.
                            FileRecord file = d.file;
                            // A failed download is not marked complete, but it still lowers the
                            // counters and lets the queue move on.
                            if (completed) {
                                file.setComplete(true);
                                DatabaseManager.getInstance().updateFileRecord(file);
                            }
                            concurrentDownloadsRunning--;
                            filesRunning--;
                            // A category is treated as finished only when the adapter-wide counter
                            // is zero and its own queue is empty. While another category still has
                            // a file in flight, the else branch runs instead, and with an empty
                            // queue that call ends the category once none of its files runs.
                            if (concurrentDownloadsRunning <= 0 && downloadQueue.size() <= 0) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (sizeText != null) {
                                            sizeText.setText(Utility.HumanReadableByteCount(category.getSelectedSize(), false));
                                        }
                                    }
                                });
                                // Finishing clears isDownloading, hides the progress bar and
                                // switches the icon to the remove image.
                                category.setIsDownloading(false);
                                DatabaseManager.getInstance().updateCategory(category);
                                showProgressBar(false);
                                if (imageView!=null) {
                                    imageView.setImageResource(R.drawable.download_cloud_remove);
                                    imageView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                DownloadNextFileForDC();
                            }
                        }
                    }, downloadInfo);
                    // For example, with five missing files and nothing else running, files one to
                    // three start at once. Each completion then starts one more until the queue is
                    // empty.
                    Integer size = downloadInfo.fileSize != null ? downloadInfo.fileSize : 0;
                    downloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, downloadInfo.fileURL, downloadInfo.fileName, Integer.toString(size));
                    concurrentDownloadsRunning++;
                    filesRunning++;
                    // At most three files are downloaded at the same time.
                    if (concurrentDownloadsRunning < 3) DownloadNextFileForDC();
                } else {
                    DownloadNextFileForDC();
                }
            } else if (filesRunning == 0) {
                category.setIsDownloading(false);
                DatabaseManager.getInstance().updateCategory(category);
                showProgressBar(false);
                if (imageView!=null) {
                    imageView.setImageResource(R.drawable.download_cloud_remove);
                    imageView.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * The file size is left unset when the record has none; DownloadNextFileForDC sends 0 in
         * that case.
         */
        private void AddFileToQueue(FileRecord file) {
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.fileURL = file.getDownloadURL();
            downloadInfo.fileName = file.getFileName();
            downloadInfo.file = file;
            if (file.getSize() != null) {
                downloadInfo.fileSize = file.getSize();
            }
            this.downloadQueue.add(downloadInfo);

        }

        /**
         * Media are deduplicated by id, the last duplicate winning, and HashMap iteration gives no
         * fixed order. Media with no link and a download URL are queued only when available
         * offline, after being marked incomplete. A link or a missing URL marks the file complete,
         * and media without a file are skipped.
         */
        private void AddMediaToDownloadQueue(List<Media> media) {
            HashMap<Integer, Media> dupCheckHM = new HashMap<Integer, Media>();
            for (Media m : media) {
                dupCheckHM.put(m.getId(), m);
            }
            Iterator<Map.Entry<Integer, Media>> it = dupCheckHM.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, Media> pair = it.next();
                Media m = pair.getValue();
                FileRecord file = m.getFile();


                if (file != null) {
                    if (m.getLink() == null && file.getDownloadURL() != null) {
                        if (m.isAvailable_offline()) {
                            file.setComplete(false);
                            DatabaseManager.getInstance().updateFileRecord(file);
                            AddFileToQueue(file);
                        }
                    } else {
                        file.setComplete(true);
                        DatabaseManager.getInstance().updateFileRecord(file);
                    }
                }
            }
        }
    }
}
