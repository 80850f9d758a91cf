/*
 * Shows a media library that first lists the media types having at least one item in the selected
 * content group, then the media of whichever type is picked. Two AsyncTasks build a
 * SplitPanelModel off the UI thread: LoadTask builds the category list and LoadMediaType builds a
 * single type. Each task's onPostExecute hides the progress bar, stores the model in contentModel
 * and pushes a new SplitPanelFragment. currentMediaType records which view is showing: null for
 * the category list, otherwise a MediaType ordinal. It decides what back navigation and onResume
 * do and is retained across configuration changes. Local broadcasts trigger reloads through
 * receivers registered in onCreate and unregistered in onDestroy.
 */
package com.valnotix.adr.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnotix.adr.R;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.Category;
import com.valnotix.adr.db.models.Media;
import com.valnotix.adr.fragments.SplitPanelFragment;
import com.valnotix.adr.models.CategoryListItem;
import com.valnotix.adr.models.SideMenuItem;
import com.valnotix.adr.models.SplitPanelModel;
import com.valnotix.adr.util.CacheManager;
import com.valnotix.adr.util.Localizer;
import com.valnotix.adr.util.MediaHelper;
import com.valnotix.adr.util.SettingsManager;
import com.valnotix.adr.util.SplitPanelFragmentListener;
import com.valnotix.adr.util.Utility;
import com.valnotix.adr.util.enums.AppSection;
import com.valnotix.adr.util.enums.MediaMenuItems;
import com.valnotix.adr.util.enums.MediaType;
import com.tooltip.Tooltip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class MediaLibraryActivity extends BaseFragmentContainerActivity implements SplitPanelFragmentListener {
    /**
     * Set to true by mMessageReceiver when either group-switch broadcast arrives.
     */
    boolean didchange = false;
    /**
     * Filled in onCreate only when useMultipleColorsForCategories is true; addCategoryListItem
     * reads these lists only under the same flag, so they stay null otherwise.
     */
    List<String> backgroundColors;
    List<String> textColors;
    /**
     * Cleared at the start of LoadTask's background work and set again once its result is posted
     * on the UI thread.
     */
    private boolean hasFinishedLoading = false;

    /**
     * Model built by the most recent LoadMediaType for the selected type.
     */
    private SplitPanelModel splitPanelModel;
    /**
     * Model behind the fragment last shown: the category list after LoadTask, or a single type's
     * media after LoadMediaType; reloadMedia swaps its media list in place.
     */
    private SplitPanelModel contentModel;

    /**
     * MediaType ordinal of the type on screen, or null while the category list is shown.
     */
    private Integer currentMediaType;

    private ArrayList<CategoryListItem> categoryListItems;

    private ProgressBar loadingProgressBar;
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.i("appdataroom", "Entering Home Activity");

        // The database manager is initialised with this context before its session is read for the
        // header image.
        DatabaseManager.init(this);
        setHeaderImage(DatabaseManager.getInstance().getSession());

        this.view = View.inflate(this, R.layout.home, null);
        this.contentView = view;
        this.setContentView(view);

        // Category colours are only loaded when the resource flag asks for per-category colours.
        if(activity.getResources().getBoolean(R.bool.useMultipleColorsForCategories))
        {
            backgroundColors = Arrays.asList(activity.getResources().getStringArray(R.array.categoryColors));
            textColors = Arrays.asList(activity.getResources().getStringArray(R.array.categoryTextColors));
        }
        super.initializeSideMenu(R.id.sideMenuContainer);

        // Both group-switch actions go to the same receiver, which only raises didchange.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("group-switch"));


        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("group-switch-already-downloaded"));

        // alias-change-reload-media refreshes the shown type's media in place, while reload-media
        // rebuilds the whole category list.
        LocalBroadcastManager.getInstance(this).registerReceiver(reloadMedia,
                new IntentFilter("alias-change-reload-media"));

        LocalBroadcastManager.getInstance(this).registerReceiver(reloadView,
                new IntentFilter("reload-media"));


        // After a configuration change this is the value returned by
        // onRetainCustomNonConfigurationInstance; restoring it lets onResume reopen that type
        // instead of the category list.
        Integer restoredMediaType = (Integer) getLastCustomNonConfigurationInstance();
        this.loadingProgressBar = (ProgressBar) view.findViewById(R.id.pbLoading);

        if (restoredMediaType != null) {
            this.currentMediaType = restoredMediaType;
        }

        updateTheme();
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            didchange = true;
        }
    };

    /**
     * Builds the category list model; mapMediaTypes runs here so the per-type count queries stay
     * off the UI thread.
     */
    private class LoadTask extends AsyncTask<String, Void, SplitPanelModel> {

        @Override
        protected SplitPanelModel doInBackground(String... params) {
            hasFinishedLoading = false;

            SplitPanelModel model = new SplitPanelModel(Localizer.Localize(Localizer.Keys.LibraryTitle), DatabaseManager.getInstance().getSession().getSelectedAccount().getTheme());
            model.setOverrideCategoryListitems(mapMediaTypes());
            model.setShowHeaderPlus(false);
            model.setAllowSlideshow(false);
            model.setHideBackButton(true);
            model.setThemeColor(DatabaseManager.getInstance().getSession().getTheme().getColor());

            if(getResources().getBoolean(R.bool.useHeaderBackgroundResource))
            {
                model.addHeaderBackgroundResource(R.drawable.ic_medialibrary_header_bg);
            }

            return model;
        }

        @Override
        protected void onPostExecute(SplitPanelModel model) {
            loadingProgressBar.setVisibility(View.GONE);

            contentModel = model;

            // Clearing the type marks the category list as shown, so the next back press toggles
            // the drawer.
            currentMediaType = null;
            hasFinishedLoading = true;

            showNewFragment(getSplitPanelFragmentForMediaLibrary(), true, "");
        }
    }

    /**
     * The back stack is cleared before loading so fragments pushed for earlier views do not pile
     * up under the new category list.
     */
    private void showHomeView()
    {
        clearBackStack();

        loadingProgressBar.setVisibility(View.VISIBLE);
        new MediaLibraryActivity.LoadTask().execute();
    }


    /**
     * Back from a type view returns to the category list; back on the category list toggles the
     * side drawer instead of leaving the activity.
     */
    @Override
    public void onBackPressed() {
        if(currentMediaType == null)
        {
            toggleDrawer();
        }
        else
        {
            showHomeView();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Each of the three receivers is unregistered once; mMessageReceiver was registered under
        // two filters, and LocalBroadcastManager drops all of its filters in one call.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(reloadMedia);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(reloadView);
        super.onDestroy();
    }


    @Override
    public void slideshow(ArrayList<Media> medias) {

        // An empty list starts no slideshow.
        if (medias.size() > 0) {
            MediaHelper.slideShowMedia(medias, thisActivity);
        }
    }

    @Override
    public void onHeaderBackPressed() {
        this.onBackPressed();
    }

    @Override
    public void onHeaderPlusPressed(int requestCode, View view, boolean triggerRefresh) {

    }

    @Override
    public void onRightButtonPressed(View view) {

    }

    @Override
    public void onLeftButtonPressed() {
    }

    @Override
    public void onBreadCrumbPressed(int action, Category category) {

    }

    /**
     * Last tooltip shown by viewPressed; it is dismissed by the next viewPressed or by any touch
     * through dispatchTouchEvent.
     */
    Tooltip tooltip;

    @Override
    public void viewPressed(View view) {
        // Dismissing the previous tooltip first keeps at most one on screen.
        if (tooltip != null && tooltip.isShowing()) {
            tooltip.dismiss();
        }
        tooltip = new Tooltip.Builder(view)
                .setText(Localizer.Localize(Localizer.Keys.MEDIA_STREAMING_TOOLTIP_MESSAGE))
                .setGravity(Gravity.TOP)
                .show();
    }

    @Override
    public void sendFollowupNow(Media media) {

    }

    /**
     * id is the CategoryListItem id, which getCategoryListItem set to the MediaType ordinal.
     */
    @Override
    public void categorySelected(int id) {
        currentMediaType = id;
        showMediaForType(id);
    }

    @Override
    public void categoryItemRemovalSelected(int id) {

    }

    @Override
    public void onMediaItemSelected(Media item) {
        MediaHelper.ShowMedia(item, thisActivity);
    }

    @Override
    public void mediaItemDeleteSelected(Media media) {

    }

    /**
     * The database write and count refresh run on a plain background thread; the bindTabBar
     * broadcast is sent back on the UI thread only after the count has been refreshed.
     */
    @Override
    public void addMediaToFollowup(final Media media) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                DatabaseManager.getInstance().addMediaToFollowUp(media);
                CacheManager.getInstance().RefreshFollowUpCount();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent("bindTabBar");
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(i);
                    }
                });
            }
        }).start();
    }

    @Override
    public void leadSelected(UUID id) {

    }


    /**
     * Wraps a per-type model in a fresh fragment that reports its events back to this activity.
     */
    private SplitPanelFragment getSplitFragmentForMediaType(SplitPanelModel model) {
        SplitPanelFragment splitPanelFragment = new SplitPanelFragment();
        splitPanelFragment.setModel(model);
        splitPanelFragment.setViewListener(this);

        return splitPanelFragment;
    }

    /**
     * Also resets currentMediaType, so showing the library fragment always means the category list
     * state.
     */
    private SplitPanelFragment getSplitPanelFragmentForMediaLibrary() {
        SplitPanelFragment splitPanelFragment = new SplitPanelFragment();
        currentMediaType = null;
        splitPanelFragment.setModel(contentModel);
        splitPanelFragment.setViewListener(this);

        return splitPanelFragment;
    }

    /**
     * Hands the shown type to the next instance so onCreate can restore it; null means the
     * category list.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {

        if (currentMediaType != null) {
            return this.currentMediaType;
        } else {
            return null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The side menu model is updated with 4 unless the hideAgendaTab setting is on, in which
        // case 3 is passed.
        if (!SettingsManager.Companion.boolForKey(SettingsManager.Keys.hideAgendaTab)) {
            updateSideMenuModel(4);
        } else {
            updateSideMenuModel(3);
        }

        updateTheme();

        // Every resume reloads the current view asynchronously, either the retained type or the
        // category list.
        if (currentMediaType != null) {
            showMediaForType(currentMediaType);

        } else {

            showHomeView();
        }
    }

    /**
     * Counts the categories added so far and picks each one's colour; mapMediaTypes resets it
     * before and after building.
     */
    int index = 0;
    /**
     * Categories are added in a fixed order from Video to Other. For example, if only Video and
     * PDF have media, the list holds two items whose colour positions are 0 and 1.
     */
    private ArrayList<CategoryListItem> mapMediaTypes() {

        ArrayList<CategoryListItem> categoryListItems = new ArrayList<>();
        index = 0;
        addCategoryListItem(categoryListItems, MediaType.Video);
        addCategoryListItem(categoryListItems, MediaType.Audio);
        addCategoryListItem(categoryListItems, MediaType.Document);
        addCategoryListItem(categoryListItems, MediaType.Presentation);
        addCategoryListItem(categoryListItems, MediaType.Image);
        addCategoryListItem(categoryListItems, MediaType.PDF);
        addCategoryListItem(categoryListItems, MediaType.Text);
        addCategoryListItem(categoryListItems, MediaType.WebBundle);
        addCategoryListItem(categoryListItems, MediaType.Website);
        addCategoryListItem(categoryListItems, MediaType.Other);
        index = 0;
        return categoryListItems;
    }

    /**
     * A type with zero media in the selected content group is skipped and does not advance index,
     * so colours follow visible position rather than enum position.
     */
    private void addCategoryListItem(ArrayList<CategoryListItem> catList, MediaType mediaType) {
        if (DatabaseManager.getInstance().getMediaCountForType(mediaType.ordinal(), DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup()) > 0) {
            CategoryListItem categoryListItem = getCategoryListItem(mediaType);

            if (categoryListItem != null) {

                if(activity.getResources().getBoolean(R.bool.useMultipleColorsForCategories))
                {
                    if(backgroundColors.size() > 0)
                    {
                        // The running position passes through Utility.getIndexForCategoryColors to
                        // choose an entry from the list.
                        categoryListItem.backgroundColor = backgroundColors.get(Utility.getIndexForCategoryColors(index, activity));
                    }

                    if(textColors.size() > 0)
                    {
                        categoryListItem.textColor = textColors.get(Utility.getIndexForCategoryTextColors(index, activity));
                    }
                }

                index++;
                catList.add(categoryListItem);
            }
        }
    }

    /**
     * The item id is the enum ordinal, which LoadMediaType later uses to index MediaType.values().
     */
    private CategoryListItem getCategoryListItem(MediaType mediaType) {
        CategoryListItem categoryListItem = new CategoryListItem();
        categoryListItem.id = mediaType.ordinal();
        categoryListItem.text = getMediaTypeText(mediaType);
        categoryListItem.thumbnailResource = getMediaTypeThumbnailResource(mediaType);
        categoryListItem.setMediaLibrary(true);

        return categoryListItem;
    }

    /**
     * Audio and Other share a drawable; 0 is returned for any type not listed.
     */
    private int getMediaTypeThumbnailResource(MediaType mediaType) {

        switch (mediaType) {

            case Video:
                return R.drawable.media_library_video;
            case Audio:
                return R.drawable.media_library_other;
            case Document:
                return R.drawable.media_library_documents;
            case Presentation:
                return R.drawable.media_library_powerpoint;
            case Image:
                return R.drawable.media_library_images;
            case PDF:
                return R.drawable.media_library_pdf;
            case Text:
                return R.drawable.media_library_text;
            case WebBundle:
                return R.drawable.media_library_bundle;
            case Website:
                return R.drawable.media_library_website;
            case Other:
                return R.drawable.media_library_other;
        }

        return 0;
    }

    /**
     * Any type not listed falls back to the Other title.
     */
    private String getMediaTypeText(MediaType mediaType) {
        switch (mediaType) {
            case Video:
                return Localizer.Localize(Localizer.Keys.VideoTitle);
            case Audio:
                return Localizer.Localize(Localizer.Keys.AudioTitle);
            case Document:
                return Localizer.Localize(Localizer.Keys.WordTitle);
            case Presentation:
                return Localizer.Localize(Localizer.Keys.PowerpointTitle);
            case Image:
                return Localizer.Localize(Localizer.Keys.ImageTitle);
            case PDF:
                return Localizer.Localize(Localizer.Keys.PDFTitle);
            case Text:
                return Localizer.Localize(Localizer.Keys.TextTitle);
            case WebBundle:
                return Localizer.Localize(Localizer.Keys.WebBundleTitle);
            case Website:
                return Localizer.Localize(Localizer.Keys.WebBookmarkTitle);
            case Other:
                return Localizer.Localize(Localizer.Keys.OtherTitle);
        }

        return Localizer.Localize(Localizer.Keys.OtherTitle);
    }

    private void showMediaForType(Integer mediaType) {
        loadingProgressBar.setVisibility(View.VISIBLE);
        new MediaLibraryActivity.LoadMediaType(mediaType).execute();
    }

    /**
     * Builds the model for one media type; execute() is called without arguments, so the type
     * comes from the constructor and the varargs parameter goes unused.
     */
    private class LoadMediaType extends AsyncTask<Integer, Void, SplitPanelModel> {

        Integer mediaType;

        LoadMediaType(Integer integer) {
            mediaType = integer;
        }

        @Override
        protected SplitPanelModel doInBackground(Integer... param) {

            // mediaType must be a valid ordinal, or the values() lookup throws.
            splitPanelModel = new SplitPanelModel(getMediaTypeText(MediaType.values()[mediaType]), DatabaseManager.getInstance().getSession().getSelectedAccount().getTheme());
            // Media of this type in the selected content group is narrowed by
            // Utility.filterMediaByCurrentAlias before display.
            splitPanelModel.setMedias(Utility.filterMediaByCurrentAlias(DatabaseManager.getInstance().getMediaByType(mediaType, DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup())));
            splitPanelModel.setShowHeaderPlus(false);

            splitPanelModel.setAllowSlideshow(false);
            // Send and Delete are removed from the media item menu on this screen.
            splitPanelModel.addExcludedMediaMenuItem(MediaMenuItems.Send);
            splitPanelModel.addExcludedMediaMenuItem(MediaMenuItems.Delete);
            splitPanelModel.setThemeColor(DatabaseManager.getInstance().getSession().getTheme().getColor());

            if(getResources().getBoolean(R.bool.useHeaderBackgroundResource))
            {
                splitPanelModel.addHeaderBackgroundResource(R.drawable.ic_medialibrary_header_bg);
            }

            return splitPanelModel;
        }

        @Override
        protected void onPostExecute(SplitPanelModel model) {
            loadingProgressBar.setVisibility(View.GONE);

            // Keeping this model in contentModel lets reloadMedia update the list that is on
            // screen.
            contentModel = model;
            showNewFragment(getSplitFragmentForMediaType(model), true, "");
        }
    }

    /**
     * Only acts while a type is shown; the media query is repeated for currentMediaType and stored
     * in the existing model without creating a new fragment.
     */
    private BroadcastReceiver reloadMedia = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (contentModel != null) {
                if (currentMediaType != null) {
                    contentModel.setMedias(Utility.filterMediaByCurrentAlias(DatabaseManager.getInstance().getMediaByType(currentMediaType, DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup())));
                }
            }
        }

    };


    /**
     * Rebuilds the category list whatever is on screen, and LoadTask then clears any selected
     * type.
     */
    private BroadcastReceiver reloadView = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showHomeView();
        }
    };


    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {

        // Any touch anywhere closes an open tooltip before normal dispatch continues.
        if (tooltip != null && tooltip.isShowing()) {
            tooltip.dismiss();
        }

        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public void onTabSelected(AppSection section) {
        // Choosing this screen's own tab acts as a back press: from a type view it returns to the
        // list, and from the list it toggles the drawer.
        if (section == AppSection.MediaLibrary) {
            this.onBackPressed();
        } else {
            super.onTabSelected(section);
        }
    }

    @Override
    public void onMenuItemChanged(SideMenuItem item) {
        if (item.appSection == AppSection.MediaLibrary) {
            this.onBackPressed();
        } else {
            super.onMenuItemChanged(item);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The drawer is closed first; the clicked entry is then read from the drawer adapter at
        // position.
        mDrawerLayout.closeDrawer(mDrawerList);
        if (((SideMenuItem)mDrawerList.getAdapter().getItem(position)).appSection == AppSection.MediaLibrary) {
            this.onBackPressed();
        } else {
            super.onItemClick(parent, view, position, id);
        }
    }
}
