/*
 * Shows the selected account's follow-up list, the medias and categories marked for follow-up, and
 * lets the user open, remove, clear or send them. A LoadTask builds a SplitPanelModel off the UI
 * thread and hands it to a new SplitPanelFragment. After that, refreshUI and the reloadMedia
 * receiver update that same contentModel in place rather than rebuilding the fragment. Removing
 * items or clearing the list writes through DatabaseManager, refreshes the cached follow-up count
 * and broadcasts "bindTabBar". The right button either starts lead capture, whose delegate then
 * shares the follow-up with the saved lead, or opens the follow-up options popup.
 */
package com.valnotix.adr.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnotix.adr.R;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.Category;
import com.valnotix.adr.db.models.FollowUp;
import com.valnotix.adr.db.models.Lead;
import com.valnotix.adr.db.models.Media;
import com.valnotix.adr.fragments.SplitPanelFragment;
import com.valnotix.adr.models.CategoryListModel;
import com.valnotix.adr.models.SplitPanelModel;
import com.valnotix.adr.util.AnalyticsHelper;
import com.valnotix.adr.util.CacheManager;
import com.valnotix.adr.util.FollowupPopUpOptions;
import com.valnotix.adr.util.LeadCaptureAlertDialog;
import com.valnotix.adr.util.Localizer;
import com.valnotix.adr.util.MediaHelper;
import com.valnotix.adr.util.SingletonSyncHelper;
import com.valnotix.adr.util.SplitPanelFragmentListener;
import com.valnotix.adr.util.Utility;
import com.valnotix.adr.util.enums.MediaMenuItems;
import com.tooltip.Tooltip;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

///Activity to show Followup files with list view
public class FollowUpActivity extends BaseFragmentContainerActivity implements SplitPanelFragmentListener {

    private FollowUpActivity thisActivity = null;
    private View view;
    CategoryListModel subcategoriesModel;
    private ProgressBar loadingProgressBar;
    private SplitPanelModel contentModel;
    /**
     * False until LoadTask's onPostExecute has installed contentModel and the fragment; onResume
     * reads it to choose between a light refresh and a full reload.
     */
    private boolean hasFinishedLoading = false;

    /**
     * Runs on "reload-media" and "alias-change-reload-media" broadcasts and rereads the follow-up
     * so an alias change shows up without a full reload. It only touches contentModel, so a
     * broadcast that arrives before the first load has finished updates nothing.
     */
    private BroadcastReceiver reloadMedia = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //Filter the contents which must be shown based on alias.
            FollowUp getFollowUp = DatabaseManager.getInstance().getFollowUp(DatabaseManager.getInstance().getSession().getSelectedAccount());
            List<Media> filteredMedias = getFollowUp.getMedias() != null
                    ? getFollowUp.getMedias().stream().filter(Media::isMediaAvailableForAlias).collect(Collectors.toList())
                    : new ArrayList<>();
            if (contentModel != null) {
                // Bind medias
                contentModel.setMedias(filteredMedias);
                // Button captions depend on the unfiltered lists. For example, three medias that
                // all fail the alias filter still set the Clear and Send captions over an empty
                // media list. Nothing here resets the captions when the follow-up is empty.
                if ((getFollowUp.getMedias() != null && getFollowUp.getMedias().size() > 0) || (getFollowUp.getCategories() != null && getFollowUp.getCategories().size() > 0)) {
                    contentModel.setLeftButtonText(Localizer.Localize(Localizer.Keys.CLEAR_FOLLOWUP_BUTTON));
                    contentModel.setRightButtonText(Localizer.Localize(Localizer.Keys.SendFollowupButton));
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("appdataroom", "Entering FollowUpActivity");
        DatabaseManager.init(this);
        getIntent();
        thisActivity = this;
        view = View.inflate(this, R.layout.home, null);
        contentView = view;
        setContentView(contentView);
        initializeSideMenu(R.id.sideMenuContainer);
        //implement broadcast events
        LocalBroadcastManager.getInstance(this).registerReceiver(reloadMedia, new IntentFilter("alias-change-reload-media"));
        LocalBroadcastManager.getInstance(this).registerReceiver(reloadMedia, new IntentFilter("reload-media"));
        // With this false, the first onResume always takes the initializeActivity path rather than
        // refreshUI, while contentModel is still null.
        hasFinishedLoading = false;
    }

    /**
     * Full reload: empties the fragment back stack, shows the spinner and starts a LoadTask whose
     * onPostExecute pushes a fresh fragment. It needs the view inflated in onCreate, which holds
     * pbLoading.
     */
    public void initializeActivity() {
        clearBackStack();
        loadingProgressBar = view.findViewById(R.id.pbLoading);
        loadingProgressBar.setVisibility(View.VISIBLE);
        new LoadTask().execute();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(reloadMedia);
        super.onDestroy();
    }

    @Override
    public void onHeaderBackPressed() {
        // After a load the follow-up fragment is the only back stack entry, so back with a single
        // entry opens the side drawer instead of popping to an empty container.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            toggleDrawer();
        }
    }

    @Override
    public void onRightButtonPressed(View v) {
        buildFollowup(v);
    }

    @Override
    public void onLeftButtonPressed() {
        followupLeftButtonClicked();
    }

    @Override
    public void addMediaToFollowup(Media media) {
        return;
    }

    Tooltip tooltip;

    @Override
    public void viewPressed(View view) {
        // Only one tooltip is kept: any tooltip still showing is dismissed before a new one is
        // anchored above the pressed view.
        if (tooltip != null && tooltip.isShowing()) {
            tooltip.dismiss();
        }
        tooltip = new Tooltip.Builder(view)
                .setText(Localizer.Localize(Localizer.Keys.MEDIA_STREAMING_TOOLTIP_MESSAGE)).setGravity(Gravity.TOP).show();
    }

    @Override
    public void categorySelected(int aCategoryId) {
        Category category = DatabaseManager.getInstance().getCategory(aCategoryId);
        showVPTActivity(category);
    }

    @Override
    public void leadSelected(UUID leadId) {
        return;
    }

    @Override
    public void onMediaItemSelected(Media media) {
        MediaHelper.ShowMedia(media, thisActivity);
    }

    @Override
    public void mediaItemDeleteSelected(Media media) {
        // Removing a media triggers a full reload through initializeActivity, while removing a
        // category below uses the lighter refreshUI.
        deleteFollowUp(media);

        initializeActivity();
    }

    @Override
    public void categoryItemRemovalSelected(int categoryId) {
        Category category = DatabaseManager.getInstance().getCategory(categoryId);
        deleteFollowUpVPT(category);
        // refreshUI itself falls back to initializeActivity if this removal left the follow-up
        // empty.
        refreshUI();
    }

    @Override
    public void onBreadCrumbPressed(int level, Category aCategory) {
        return;
    }

    @Override
    public void onHeaderPlusPressed(int contentGroupId, View contentGroupView, boolean isUnassigned) {
        return;
    }

    @Override
    public void slideshow(ArrayList<Media> medias) {
        return;
    }

    @Override
    public void sendFollowupNow(Media media) {
        // Sends just this one media, but SendFollowUpEmail still passes every follow-up category
        // along with it.
        List<Media> mediaList = new ArrayList<>();
        mediaList.add(media);
        SendFollowUpEmail(mediaList);
    }

    /**
     * doInBackground runs on a worker thread and only reads the database and localized strings.
     * onPostExecute runs on the UI thread, so the spinner and fragment are only touched there.
     */
    private class LoadTask extends AsyncTask<String, Void, SplitPanelModel> {

        @Override
        protected SplitPanelModel doInBackground(String... strings) {
            hasFinishedLoading = false;
            FollowUp followUp = DatabaseManager.getInstance().getFollowUp(DatabaseManager.getInstance().getSession().getSelectedAccount());
            SplitPanelModel model = new SplitPanelModel(Localizer.Localize(Localizer.Keys.FollowupMaterialsLabel), DatabaseManager.getInstance().getSession().getSelectedAccount().getTheme());
            model.setShowHeaderPlus(false);
            // Clear and Send captions are set only when the follow-up has at least one media or
            // category and no sync is running; otherwise no caption is set here.
            if (((followUp.getMedias() != null && followUp.getMedias().size() > 0) || (followUp.getCategories() != null && followUp.getCategories().size() > 0))
                    && SingletonSyncHelper.isSyncInProgress() == false) {
                model.setLeftButtonText(Localizer.Localize(Localizer.Keys.CLEAR_FOLLOWUP_BUTTON));
                model.setRightButtonText(Localizer.Localize(Localizer.Keys.SendFollowupButton));
            }


            //set the header name to 'Scan Badge' when scan badge is enabled.
            if(getResources().getBoolean(R.bool.enableLeadCapture) && DatabaseManager.getInstance().getSelectedConvention() != null){
                // This overrides the right caption whenever lead capture is enabled and a
                // convention is selected, even if the follow-up is empty. Example: two medias, no
                // sync, lead capture on gives Clear on the left and Scan Badge on the right.
                model.setRightButtonText(Localizer.Localize(Localizer.Keys.SCAN_BADGE_BUTTON));
            }
            model.setPlaceholderHtml(Localizer.Localize(Localizer.Keys.FollowupPlaceholderHtml));
            model.setAllowSlideshow(false);
            model.setHideBackButton(true);
            //Filter the contents which must be shown based on alias.
            List<Media> filteredMedias = followUp.getMedias() != null
                    ? followUp.getMedias().stream().filter(Media::isMediaAvailableForAlias).collect(Collectors.toList())
                    : new ArrayList<>();
            // The model gets the alias-filtered list, but only when the follow-up has a media list
            // at all. Categories are copied into a new ArrayList rather than handed over as the
            // follow-up's own collection.
            if (followUp.getMedias() != null) {
                model.setMedias(filteredMedias);
            }
            if (followUp.getCategories() != null) {
                model.setCategories(new ArrayList<>(followUp.getCategories()));
            }
            model.setThemeColor(DatabaseManager.getInstance().getSession().getTheme().getColor());
            model.setEditMode(true);
            // AddToAgenda, AddToFollowUp and OpenIn are removed from the media menu on this
            // screen.
            model.addExcludedMediaMenuItem(MediaMenuItems.AddToAgenda);
            model.addExcludedMediaMenuItem(MediaMenuItems.AddToFollowUp);
            model.addExcludedMediaMenuItem(MediaMenuItems.OpenIn);
            if (getResources().getBoolean(R.bool.useHeaderBackgroundResource)) {
                model.addHeaderBackgroundResource(R.drawable.ic_followup_header_bg);
            }
            return model;
        }

        @Override
        protected void onPostExecute(SplitPanelModel model) {
            // contentModel is assigned before the fragment is built because
            // getSplitPanelFragmentForFollowup gives the fragment this same object. Later in-place
            // changes through contentModel therefore reach the fragment's model.
            contentModel = model;
            loadingProgressBar.setVisibility(View.GONE);
            hasFinishedLoading = true;
            showNewFragment(getSplitPanelFragmentForFollowup(), false, "");
        }
    }

    private SplitPanelFragment getSplitPanelFragmentForFollowup() {
        SplitPanelFragment splitPanelFragment = new SplitPanelFragment();
        splitPanelFragment.setModel(contentModel);
        splitPanelFragment.setViewListener(this);
        return splitPanelFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateSideMenuModel(2);
        updateTheme();
        // groupSwitchHappened is inherited state. After a group switch, or before the first load
        // has finished, the whole model is rebuilt and the flag is cleared, so the next resume can
        // take the refreshUI path.
        if (!groupSwitchHappened && hasFinishedLoading) {
            refreshUI();
        } else {
            groupSwitchHappened = false;
            initializeActivity();
        }
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            toggleDrawer();
        }
    }

    /**
     * Logs the follow-up to analytics, then passes the given medias and all follow-up categories
     * to Utility.shareIntent with no lead.
     */
    protected void SendFollowUpEmail(List<Media> mediaList) {
        FollowUp followUp = DatabaseManager.getInstance().getFollowUp(DatabaseManager.getInstance().getSession().getSelectedAccount());
        AnalyticsHelper.TrackFollowUp(followUp, this);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        Utility.shareIntent("", thisActivity, thisActivity, DatabaseManager.getInstance().getSelectedConvention(), sharedPreferences, followUp, null, mediaList, new ArrayList<>(followUp.getCategories()), null, null);
    }

    private void deleteFollowUp(Media media) {
        // A media leaves the follow-up by having its follow-up link cleared and being saved again,
        // rather than by being deleted.
        media.setFollowUp(null);

        DatabaseManager.getInstance().updateMedia(media);
        // The cached count is refreshed before the broadcast, so a bindTabBar listener that reads
        // the cache sees the new value.
        CacheManager.getInstance().RefreshFollowUpCount();
        Intent intent = new Intent("bindTabBar");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    private void deleteFollowUpVPT(Category category) {
        // Categories belong to the follow-up through a boolean flag, so removal just clears the
        // flag and saves the category.
        category.setFollowUp(false);
        DatabaseManager.getInstance().updateCategory(category);
        CacheManager.getInstance().RefreshFollowUpCount();
        Intent intent = new Intent("bindTabBar");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    private void refreshUI() {
        // The database read runs on a plain thread, and the results are applied on the UI thread
        // through runOnUiThread. The spinner is hidden there whether or not contentModel exists.
        loadingProgressBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            public void run() {
                FollowUp followupWithMedia = DatabaseManager.getInstance().getFollowUp(DatabaseManager.getInstance().getSession().getSelectedAccount());
                //Filter the contents which must be shown based on alias.
                List<Media> filteredMedias = followupWithMedia.getMedias() != null
                        ? followupWithMedia.getMedias().stream().filter(Media::isMediaAvailableForAlias).collect(Collectors.toList())
                        : new ArrayList<>();
                runOnUiThread(new Runnable() {
                    public void run() {
                        loadingProgressBar.setVisibility(View.GONE);
                        if (contentModel != null) {
                            // Bind medias
                            if (followupWithMedia.getMedias() != null) {
                                contentModel.setMedias(filteredMedias);
                            }
                            // Bind categories (follow up can have VPTs)
                            if (followupWithMedia.getCategories() != null) {
                                contentModel.setCategories(new ArrayList<>(followupWithMedia.getCategories()));
                            }
                            // If the follow-up still has items and no sync is running, only the
                            // captions are refreshed. Otherwise initializeActivity rebuilds
                            // everything, for example once the last item has been removed.
                            if (((followupWithMedia.getMedias() != null && followupWithMedia.getMedias().size() > 0) || (followupWithMedia.getCategories() != null && followupWithMedia.getCategories().size() > 0))
                                    && !SingletonSyncHelper.isSyncInProgress()) {
                                contentModel.setLeftButtonText(Localizer.Localize(Localizer.Keys.CLEAR_FOLLOWUP_BUTTON));
                                contentModel.setRightButtonText(Localizer.Localize(Localizer.Keys.SendFollowupButton));

                                //changes the rightButtonText to scan badge when lead captures enabled.
                                if(getResources().getBoolean(R.bool.enableLeadCapture) && DatabaseManager.getInstance().getSelectedConvention() != null){
                                    contentModel.setRightButtonText(Localizer.Localize(Localizer.Keys.SCAN_BADGE_BUTTON));
                                }else{
                                    contentModel.setRightButtonText(Localizer.Localize(Localizer.Keys.SendFollowupButton));
                                }
                            } else {
                                initializeActivity();
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Remembers the button that started lead capture, so the options popup can be anchored to it
     * after the lead is saved.
     */
    private View followupButtonView;
    private final LeadCaptureAlertDialog.LeadAlertViewDelegate leadResponseFollowupDelegate = new LeadCaptureAlertDialog.LeadAlertViewDelegate() {
        @Override
        public void leadGenerationHasBeenCanceled() {
            Utility.resetOrientation(thisActivity);
        }

        @Override
        public void leadAlertDialogHasDismissed() {

        }

        @Override
        public void leadAlertJustSavedThisLead(Lead lead) {
            Utility.resetOrientation(thisActivity);
            FollowUp mFollowUps = DatabaseManager.getInstance().getFollowUp(DatabaseManager.getInstance().getSession().getSelectedAccount());
            // After a lead is saved, nothing more happens unless the follow-up still holds a media
            // or category.
            boolean shouldShowFollowupOptions = ((mFollowUps.getCategories() != null && mFollowUps.getCategories().size() > 0) || (mFollowUps.getMedias() != null && mFollowUps.getMedias().size() > 0));
            if (shouldShowFollowupOptions) {
                // If the selected convention has a non-empty follow-up sender address, the
                // follow-up is shared straight away with the saved lead. Without one, the user
                // picks from the options popup instead.
                if (DatabaseManager.getInstance().getSelectedConvention().getFollowup_email_from() != null && !DatabaseManager.getInstance().getSelectedConvention().getFollowup_email_from().isEmpty()) {
                    FollowUp newFollowUp = DatabaseManager.getInstance().getFollowUp(DatabaseManager.getInstance().getSession().getSelectedAccount());
                    AnalyticsHelper.TrackFollowUp(newFollowUp, activity);
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                    List<Media> followUpMedias = newFollowUp.getMedias() != null ? new ArrayList<>(newFollowUp.getMedias()) : new ArrayList<>();
                    Utility.shareIntent("", thisActivity, thisActivity, DatabaseManager.getInstance().getSelectedConvention(), sharedPreferences, newFollowUp, lead, followUpMedias, new ArrayList<>(newFollowUp.getCategories()), null, null);
                } else {
                    FollowupPopUpOptions optionsDialog = new FollowupPopUpOptions(activity, followupButtonView, lead);
                    optionsDialog.show();
                }
            }
        }
    };

    private void buildFollowup(View v) {
        //start lead capture when it is enabled, otherwise show the followup options.
        if (getResources().getBoolean(R.bool.enableLeadCapture) && DatabaseManager.getInstance().getSelectedConvention() != null) {
            followupButtonView = v;
            // The delegate is set before startLeadCapture so that the save and cancel callbacks
            // above receive the result.
            leadCaptureAlertDialog.setDelegate(leadResponseFollowupDelegate);
            startLeadCapture();
        } else {
            FollowupPopUpOptions optionsDialog = new FollowupPopUpOptions(this, v, null);
            optionsDialog.show();
        }
    }

    //Clear FollowUp data on Left Button Clicked
    private void followupLeftButtonClicked() {
        // First clear the VPT url of every category that has one
        List<Category> categories;
        // The session decides which categories are scanned: only user-chosen ones when categories
        // are downloadable, otherwise all of them.
        if (DatabaseManager.getInstance().getSession().isDownloadableCategories()) {
            categories = DatabaseManager.getInstance().getCategoriesChosenByUser();
        } else {
            categories = DatabaseManager.getInstance().getCategories();
        }
        for (Category category : categories) {
            String filePath = category.getVptUrl();
            // Only categories with a non-empty VPT URL are written back, so the rest cause no
            // database update.
            if (filePath != null && !filePath.isEmpty()) {
                category.setVptUrl("");
                DatabaseManager.getInstance().updateCategory(category);
            }
        }
        //delete the list of followup items stored in table
        DatabaseManager.getInstance().clearFollowUp();
        CacheManager.getInstance().RefreshFollowUpCount();
        if (subcategoriesModel != null)
            subcategoriesModel.setCategoryItems(new ArrayList<>());

        //update tabbar
        Intent intent = new Intent("bindTabBar");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        //Used to reload the view to reflect the changes in followup items list.
        initializeActivity();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any touch dismisses an open tooltip first, and the event is still passed on for normal
        // dispatch.
        if (tooltip != null && tooltip.isShowing()) {
            tooltip.dismiss();
        }
        return super.dispatchTouchEvent(event);
    }
}
