/*
 * Runs the What's New home screen: a split panel listing new media, with a side menu and theme
 * from the base activity. The first onResume, and any onResume after a group switch or before
 * loading finishes, calls showHomeView, whose LoadTask builds a SplitPanelModel off the UI thread
 * and then shows a SplitPanelFragment bound to it. Later resumes only refresh the model's media
 * list. The left and right buttons mark new media as seen in the database, refresh the cached
 * count, broadcast bindTabBar and rebuild the screen. Local broadcast receivers registered in
 * onCreate and removed in onDestroy flag group switches or reload media.
 */
package com.valnotix.adr.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnotix.adr.R;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.Category;
import com.valnotix.adr.db.models.Media;
import com.valnotix.adr.fragments.SplitPanelFragment;
import com.valnotix.adr.models.SplitPanelModel;
import com.valnotix.adr.util.CacheManager;
import com.valnotix.adr.util.Localizer;
import com.valnotix.adr.util.MediaHelper;
import com.valnotix.adr.util.SettingsManager;
import com.valnotix.adr.util.SingletonSyncHelper;
import com.valnotix.adr.util.SplitPanelFragmentListener;
import com.valnotix.adr.util.Utility;
import com.valnotix.adr.util.enums.MediaMenuItems;
import com.tooltip.Tooltip;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class WhatsNewActivity extends BaseFragmentContainerActivity implements SplitPanelFragmentListener {

    /**
     * Same object as this, kept for passing to MediaHelper.
     */
    private Activity thisActivity = null;
    private SplitPanelModel contentModel;

    Tooltip tooltip;

    private ProgressBar loadingProgressBar;
    private View view;

    /**
     * Last media opened through onMediaItemSelected.
     */
    Media viewMedia = null;

    // Set once the LoadTask has finished building the content model
    private boolean hasFinishedLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.i("appdataroom","Entering WhatsNewActivity");
        // Must run before any DatabaseManager.getInstance call, including the session lookup on
        // the next line.
        DatabaseManager.init(this);
        thisActivity = this;
        setHeaderImage(DatabaseManager.getInstance().getSession());
        view = View.inflate(this, R.layout.home, null);

        contentView = view;
        setContentView(view);

        initializeSideMenu(R.id.sideMenuContainer);

        // Set navigation content theme
        updateTheme();

        // One receiver handles both group-switch actions; the same holds for reloadMedia below.
        LocalBroadcastManager.getInstance(this).registerReceiver(groupSwitch, new IntentFilter("group-switch"));
        LocalBroadcastManager.getInstance(this).registerReceiver(groupSwitch, new IntentFilter("group-switch-already-downloaded"));

        LocalBroadcastManager.getInstance(this).registerReceiver(reloadMedia, new IntentFilter("alias-change-reload-media"));
        LocalBroadcastManager.getInstance(this).registerReceiver(reloadMedia, new IntentFilter("reload-media"));
    }

    private void showHomeView(){
        // The back stack is cleared before the new fragment is shown by LoadTask.
        clearBackStack();
        loadingProgressBar = view.findViewById(R.id.pbLoading);
        loadingProgressBar.setVisibility(View.VISIBLE);
        LoadTask task = new LoadTask();
        task.execute();
    }

    @Override
    public void onResume() {
        super.onResume();

        // contentModel is null until the first LoadTask finishes, so a null model means the screen
        // must be built from scratch.
        if (contentModel != null) { // Not first time activity is loading, update the display
            // The light refresh needs a finished load and no pending group switch; otherwise the
            // flag is reset and the whole view is rebuilt.
            if (!groupSwitchHappened && hasFinishedLoading) {
                // Repopulate the contentModel with new media without rebuilding the whole view
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Queried off the UI thread, filtered to the current alias, then applied
                        // on the UI thread.
                        List<Media> NewMedia = Utility.filterMediaByCurrentAlias(DatabaseManager.getInstance().getNewMedia());
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The clear button label is shown only while new media exist and
                                // no sync runs; an empty string hides it.
                                if ((DatabaseManager.getInstance().getNewMedia().size() > 0) && !SingletonSyncHelper.isSyncInProgress()) {
                                    contentModel.setLeftButtonText(Localizer.Localize(Localizer.Keys.ClearNewButton));
                                } else {
                                    contentModel.setLeftButtonText("");
                                }

                                contentModel.setMedias(NewMedia);
                            }

                        });
                    }
                });
                thread.start();
            } else {
                groupSwitchHappened = false;
                showHomeView();
            }
        } else {
            groupSwitchHappened = false;
            showHomeView();
        }

        // Passes 3 unless the hideAgendaTab setting is on, then 2.
        if (!SettingsManager.Companion.boolForKey(SettingsManager.Keys.hideAgendaTab)) {
            updateSideMenuModel(3);
        } else {
            updateSideMenuModel(2);
        }
        updateTheme();
    }

    @Override
    public void onHeaderBackPressed() {
        // on What's New (home) screen, so do not use regular back behavior, instead, toggle side menu open
        if (getSupportFragmentManager().getBackStackEntryCount() > 1)
        {
            super.onBackPressed();
        }
        else {
            toggleDrawer();
        }

    }

    @Override
    public void onBackPressed() {
        // on What's New (home) screen, so do not use regular back behavior, instead, toggle side menu open
        if (getSupportFragmentManager().getBackStackEntryCount() > 1)
        {
            super.onBackPressed();
        }
        else {
            toggleDrawer();
        }
    }

    @Override
    public void onLeftButtonPressed() {
        loadingProgressBar = (ProgressBar) view.findViewById(R.id.pbLoading);
        loadingProgressBar.setVisibility(View.VISIBLE);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Posted first so the list empties and the label updates on the UI thread right
                // away, while the database work below runs on this background thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ((DatabaseManager.getInstance().getNewMedia().size() > 0) && !SingletonSyncHelper.isSyncInProgress()) {
                            contentModel.setLeftButtonText(Localizer.Localize(Localizer.Keys.ClearNewButton));
                        } else {
                            contentModel.setLeftButtonText("");
                        }

                        contentModel.setMedias(new ArrayList<>());
                        if (!SettingsManager.Companion.boolForKey(SettingsManager.Keys.hideAgendaTab)) {
                            updateSideMenuModel(3);
                        } else {
                            updateSideMenuModel(2);
                        }

                    }
                });

                // No alias filter is applied here, unlike the displayed list, so new media of
                // every alias are marked seen.
                List<Media> allMedia = DatabaseManager.getInstance().getAllNewMedia();
                for (Media m : allMedia) {
                    m.setSeen(true);
                    DatabaseManager.getInstance().updateMedia(m);
                }

                // Runs only after every media row is updated, so the refreshed count reflects
                // them.
                CacheManager.getInstance().RefreshWhatsNewCount();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingProgressBar.setVisibility(View.GONE);
                        Intent intent = new Intent("bindTabBar");
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                        // Rebuilds the screen from the database now that no media are new.
                        showHomeView();
                    }
                });
            }
        });
        thread.start();
    }

    @Override
    public void onRightButtonPressed(View v) {
        loadingProgressBar = (ProgressBar) view.findViewById(R.id.pbLoading);
        loadingProgressBar.setVisibility(View.VISIBLE);

        // Same work as the left button, but the list is emptied only after the database update
        // finishes.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<Media> allMedia = DatabaseManager.getInstance().getAllNewMedia();
                for (Media m : allMedia) {
                    m.setSeen(true);
                    DatabaseManager.getInstance().updateMedia(m);
                }

                CacheManager.getInstance().RefreshWhatsNewCount();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingProgressBar.setVisibility(View.GONE);
                        if (!SettingsManager.Companion.boolForKey(SettingsManager.Keys.hideAgendaTab)) {
                            updateSideMenuModel(3);
                        } else {
                            updateSideMenuModel(2);
                        }
                        contentModel.setMedias(new ArrayList<>());
                        Intent intent = new Intent("bindTabBar");
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                        showHomeView();
                    }
                });
            }
        });
        thread.start();
    }

    @Override
    public void onBreadCrumbPressed(int index, Category category) {

    }

    @Override
    public void categorySelected(int index) {

    }

    @Override
    public void leadSelected(UUID leadId) {

    }

    @Override
    public void sendFollowupNow(Media media) { }

    @Override
    public void onHeaderPlusPressed(int mediaType, View v, boolean selectMultiple) {

    }

    @Override
    public void slideshow(ArrayList<Media> media) {

    }

    @Override
    public void viewPressed(View v) {
        // Dismisses any tooltip still showing so only one is open at a time.
        if (tooltip != null && tooltip.isShowing()) {
            tooltip.dismiss();
        }
        tooltip = new Tooltip.Builder(v)
                .setText(Localizer.Localize(Localizer.Keys.MEDIA_STREAMING_TOOLTIP_MESSAGE))
                .setGravity(Gravity.TOP)
                .show();
    }

    @Override
    public void onMediaItemSelected(Media media) {
        // Opens the media, then remembers it in viewMedia.
        MediaHelper.ShowMedia(media, thisActivity);
        viewMedia = media;
    }

    @Override
    public void addMediaToFollowup(Media media) {
        // Database work runs off the UI thread; only the bindTabBar broadcast returns to it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DatabaseManager.getInstance().addMediaToFollowUp(media);
                CacheManager.getInstance().RefreshFollowUpCount();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent("bindTabBar");
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    }
                });
            }
        }).start();
    }

    @Override
    public void mediaItemDeleteSelected(Media media) { }

    @Override
    public void categoryItemRemovalSelected(int index)
    {

    }
    @Override
    public void onDestroy() {
        // Each unregister call removes that receiver for both of the actions it was registered
        // for.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(groupSwitch);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(reloadMedia);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    //Listens for a change of group and ensures this class
    //repopulates with new media after showHomeView/LoadTask is completed.
    private BroadcastReceiver groupSwitch = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            //Group changed; the view is rebuilt on the next onResume
            groupSwitchHappened = true;
        }
    };

    // Listens for a need to reload the media
    private BroadcastReceiver reloadMedia = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Skipped before the first load builds the model and while the activity is not active.
            if (contentModel != null && isActive()) {
                contentModel.setMedias(Utility.filterMediaByCurrentAlias(DatabaseManager.getInstance().getNewMedia()));
            }
        }
    };

    /**
     * Builds the model in the background, then creates and shows the fragment on the UI thread.
     */
    private class LoadTask extends AsyncTask<String, Void, SplitPanelModel> {

        @Override
        protected SplitPanelModel doInBackground(String... thisActivity) {
            // Reset at the start so an onResume during loading rebuilds rather than refreshing a
            // stale model.
            hasFinishedLoading = false;

            SplitPanelModel model = new SplitPanelModel(Localizer.Localize(Localizer.Keys.WhatsNewTitle), DatabaseManager.getInstance().getSession().getSelectedAccount().getTheme());
            model.setShowHeaderPlus(false);

            // When there are no new media or a sync runs, the left button text is left unset.
            if ((DatabaseManager.getInstance().getNewMedia().size() > 0) && !SingletonSyncHelper.isSyncInProgress()) {
                model.setLeftButtonText(Localizer.Localize(Localizer.Keys.ClearNewButton));
            }

            // Send and Delete are removed from each media item's menu on this screen.
            model.addExcludedMediaMenuItem(MediaMenuItems.Send);
            model.addExcludedMediaMenuItem(MediaMenuItems.Delete);
            model.setAllowSlideshow(false);
            model.setHideBackButton(true);

            model.setMedias(Utility.filterMediaByCurrentAlias(DatabaseManager.getInstance().getNewMedia()));
            model.setThemeColor(DatabaseManager.getInstance().getSession().getTheme().getColor());
            model.setPlaceholderHtml(Localizer.Localize(Localizer.Keys.EmptyWhatsNewPlaceholderHtml));

            if (getResources().getBoolean(R.bool.useHeaderBackgroundResource))
                model.addHeaderBackgroundResource(R.drawable.ic_whatsnew_header_bg);

            return model;
        }

        @Override
        protected void onPostExecute(SplitPanelModel model) {
            loadingProgressBar.setVisibility(View.GONE);
            // Assigned before the fragment is built because getSplitPanelFragmentForWhatsNew reads
            // contentModel.
            contentModel = model;
            hasFinishedLoading = true;
            showNewFragment(getSplitPanelFragmentForWhatsNew(), false, "");
        }
    }

    private SplitPanelFragment getSplitPanelFragmentForWhatsNew()
    {
        // The activity is the fragment's listener, so the button, selection and follow-up
        // callbacks above receive its events.
        SplitPanelFragment splitPanelFragment = new SplitPanelFragment();
        splitPanelFragment.setModel(contentModel);
        splitPanelFragment.setViewListener(this);
        return splitPanelFragment;
    }
}
