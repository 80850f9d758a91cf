/*
 * Shows the user's agendas in a split-panel screen. A background task first builds the list model
 * from the database, and each agenda or category the user then selects is pushed as a new
 * SplitPanelFragment on the back stack. The activity listens to every fragment it creates. Edits
 * such as deleting, reordering, removing media or categories, or creating an agenda mark the
 * agenda with setSendMe(true), save it through DatabaseManager and broadcast
 * "agenda-added-updated". Shared fields hold the list model, the open agenda and its model, and
 * the flags that onResume reads to choose between rebuilding the home view and refreshing a panel
 * in place.
 */
package com.valnotix.adr.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnotix.adr.R;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.Agenda;
import com.valnotix.adr.db.models.AgendaCategory;
import com.valnotix.adr.db.models.AgendaMedia;
import com.valnotix.adr.db.models.Category;
import com.valnotix.adr.db.models.ContentGroup;
import com.valnotix.adr.db.models.Media;
import com.valnotix.adr.db.models.Session;
import com.valnotix.adr.fragments.SplitPanelFragment;
import com.valnotix.adr.models.AgendaModel;
import com.valnotix.adr.models.HeaderButton;
import com.valnotix.adr.models.SplitPanelModel;
import com.valnotix.adr.service.AgendaManager;
import com.valnotix.adr.service.ServiceHelper;
import com.valnotix.adr.service.interfaces.IPostAgendaDelegate;
import com.valnotix.adr.service.response.PostAgendaResponse;
import com.valnotix.adr.util.AnalyticsHelper;
import com.valnotix.adr.util.CacheManager;
import com.valnotix.adr.util.Localizer;
import com.valnotix.adr.util.MediaHelper;
import com.valnotix.adr.util.SettingsManager;
import com.valnotix.adr.util.SplitPanelFragmentListener;
import com.valnotix.adr.util.Utility;
import com.valnotix.adr.util.enums.AgendaType;
import com.valnotix.adr.util.enums.MediaMenuItems;
import com.valnotix.adr.widgets.AgendaFragment;
import com.tooltip.Tooltip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * Implements SplitPanelFragmentListener so the list, agenda and category panels report taps, edits
 * and header actions back here; some of those callbacks have empty bodies.
 */
public class AgendaActivity extends BaseFragmentContainerActivity implements SplitPanelFragmentListener {

    private Activity thisActivity = null;
    private View view;
    private SplitPanelFragment splitPanelFragment;
    Tooltip tooltip;
    HashMap<String, String> strLabel = new HashMap<String, String>();
    private SplitPanelModel model;
    Media viewMedia = null;
    /**
     * True while the list shows the user's own agendas. refreshSharedAgendas sets it false, and
     * showAgenda only offers the Edit button while it is true.
     */
    private boolean agendaListIsLocal = true;
    private ProgressBar loadingProgressBar;
    /**
     * Starts true, but showHomeView clears it and LoadTask.onPostExecute sets it again. onResume
     * checks it so that no second load starts while one is still running.
     */
    private boolean hasFinishedLoading = true;

    private SplitPanelFragment categorySplitPanelFragment;
    /**
     * Model of the root agenda list. It is set in LoadTask.onPostExecute, so it is null until the
     * first load completes; refreshLocalAgendas, refreshSharedAgendas and onRightButtonPressed use
     * it without a null check.
     */
    private SplitPanelModel agendaListSplitModel;
    /**
     * Model of the agenda panel built by showAgenda. It stays set after that panel is popped, and
     * onResume and the media and category removal callbacks update it.
     */
    private SplitPanelModel selectedAgendaSplitModel;
    /**
     * The agenda currently open in a panel. Media and category removal, follow-up and sharing all
     * act on it.
     */
    private Agenda mSelectedAgenda;
    /**
     * Set by showCategory; onResume uses its id to reload the media of an open category panel.
     */
    private Category currentCategory;

    /**
     * Receives actions from the agenda list; LoadTask attaches it to the list model through
     * setAgendaListener.
     */
    private final AgendaFragment.ViewListener agendaViewListener = new AgendaFragment.ViewListener() {
        @Override
        public void onAgendaSelected(Agenda agenda) {

            mSelectedAgenda = agenda;
            showAgenda(agenda, true, false);

        }

        @Override
        public void onAgendaDeleted(Agenda agenda) {


            ContentGroup contentGroup = DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup();
            // The agenda row is not removed. It is flagged deleted and setSendMe(true), saved, and
            // then the list is reloaded from the database, so the deleted agenda must be left out
            // by getLocalAgendas to disappear.
            agenda.setSendMe(true);
            agenda.setDeleted(true);
            DatabaseManager.getInstance().updateAgenda(agenda);
            Intent intent = new Intent("agenda-added-updated");
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            refreshLocalAgendas();

        }

        @Override
        public void onAgendaSortOrderChanged(List<Agenda> agendas) {
            // Each agenda in the passed list is flagged and saved on its own; one broadcast and
            // one list reload follow the whole batch.
            for(Agenda agenda : agendas) {
                agenda.setSendMe(true);
                DatabaseManager.getInstance().updateAgenda(agenda);
            }
            Intent intent = new Intent("agenda-added-updated");
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            refreshLocalAgendas();
        }
    };

    /**
     * Registered for "agenda-added-updated", which this activity broadcasts itself, but its body
     * is empty, so those broadcasts start no work here.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
        }
    };

    /**
     * Reloads the local agenda list when an alias change or a media reload is broadcast.
     */
    private BroadcastReceiver reloadMedia = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            refreshLocalAgendas();
        }
    };

    /**
     * Only sets the inherited flag. onResume reads it to rebuild the home view instead of
     * refreshing an open panel, and clears it before that rebuild.
     */
    private BroadcastReceiver groupSwitch = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            groupSwitchHappened = true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("appdataroom", "Entering Agenda Activity");
        // The database is initialised before anything here reads it. AgendaManager.refreshAgendas
        // runs on the main thread at this point, unlike the background call in onResume.
        DatabaseManager.init(this);
        AgendaManager.getInstance().refreshAgendas();

        thisActivity = this;
        view = View.inflate(this, R.layout.home, null);
        // The inflated home layout is kept in view, which is used later to find the progress bar,
        // and also in the inherited contentView.
        contentView = view;
        setContentView(contentView);
        initializeSideMenu(R.id.sideMenuContainer);

        updateTheme();

        // Receivers go through the local broadcast manager, so only broadcasts sent inside this
        // app's process reach them. groupSwitch and reloadMedia are each registered for two
        // actions.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("agenda-added-updated"));
        LocalBroadcastManager.getInstance(this).registerReceiver(this.groupSwitch,
                new IntentFilter("group-switch"));
        LocalBroadcastManager.getInstance(this).registerReceiver(this.groupSwitch,
                new IntentFilter("group-switch-already-downloaded"));
        LocalBroadcastManager.getInstance(this).registerReceiver(this.reloadMedia,
                new IntentFilter("alias-change-reload-media"));
        LocalBroadcastManager.getInstance(this).registerReceiver(this.reloadMedia,
                new IntentFilter("reload-media"));

        // Starts the first background load. hasFinishedLoading is false after this call, so the
        // onResume that follows onCreate does not start a second load.
        showHomeView();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Any entries already in outState are removed before the superclass writes its own state.
        outState.clear();
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // Every receiver registered in onCreate is unregistered here. One call per receiver
        // removes all the actions it was registered for.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(groupSwitch);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(reloadMedia);
        super.onDestroy();
    }

    @Override
    public void viewPressed(View view) {
        // Only one tooltip is shown at a time: any visible one is dismissed before a new one is
        // anchored above the pressed view.
        if (tooltip != null && tooltip.isShowing()) {
            tooltip.dismiss();
        }

        tooltip = new Tooltip.Builder(view)
                .setText(Localizer.Localize(Localizer.Keys.MEDIA_STREAMING_TOOLTIP_MESSAGE))
                .setGravity(Gravity.TOP)
                .show();
    }

    @Override
    public void onBackPressed() {

        // Edit mode is turned off on both panels first. With more than one back stack entry a
        // panel sits above the root list and is popped; at the root, toggleDrawer runs instead of
        // the default back handling.
        switchOffEditModeForAll();

        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            toggleDrawer();
        }

    }

    public void showHomeView() {

        // The back stack is cleared and the progress bar shown. LoadTask.onPostExecute hides the
        // bar again and pushes the new list fragment.
        this.isHome = true;
        hasFinishedLoading = false;

        clearBackStack();
        loadingProgressBar = (ProgressBar) this.view.findViewById(R.id.pbLoading);
        loadingProgressBar.setVisibility(View.VISIBLE);

        new LoadTask().execute();
    }

    @Override
    public void onBreadCrumbPressed(int position, Category cat) {
        // Pops one entry for each step of position, and only when position is below the back stack
        // count. With three entries, position 2 pops two panels, while position 3 or more pops
        // nothing.
        if (position < getSupportFragmentManager().getBackStackEntryCount()) {
            for (int i = 0; i < position; i++) {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    private void refreshSharedAgendas() {

        // Switches the list to shared agendas. Edit mode is switched off, the Edit button text is
        // emptied, and agendaListIsLocal is set false so showAgenda will not add the button back.
        agendaListSplitModel.setButtonWithTitleAsSelected(Localizer.Localize(Localizer.Keys.SHARED_AGENDAS_BUTTON));
        switchOffEditModeForAll();
        agendaListSplitModel.setRightButtonText("");
        this.agendaListIsLocal = false;

        agendaListSplitModel.getAgendaModel().setAgendas(DatabaseManager.getInstance().getSharedAgendas(thisActivity));
        agendaListSplitModel.setPlaceholderHtml(Localizer.Localize(Localizer.Keys.SharedAgendaListPlaceholderHtml));

    }

    private SplitPanelFragment getSplitPanelFragmentForAgenda() {
        // Each call makes a new fragment over the same agendaListSplitModel object, so later
        // changes to that model, as in refreshLocalAgendas, go to this model.
        SplitPanelFragment agendaSplitPanel = new SplitPanelFragment();
        agendaSplitPanel.setModel(agendaListSplitModel);
        agendaSplitPanel.setViewListener(this);

        return agendaSplitPanel;
    }

    @Override
    public void onHeaderPlusPressed(int position, View view, boolean isAgendaBuild) {
        // isAgendaBuild picks the popup: true opens the new-agenda title entry, false opens the
        // share and follow-up menu for the open agenda.
        if (isAgendaBuild == true) {
            showAddAgendaPopup(view);
        } else {
            showPopupMenu(view);
        }
    }

    @Override
    public void categorySelected(int id) {
        // Edit mode is cleared before the category panel is pushed.
        switchOffEditModeForAll();
        showCategory(id, true);

    }

    private void switchOffEditModeForAll() {
        if (agendaListSplitModel != null) {
            agendaListSplitModel.setEditMode(false);
        }
        if (selectedAgendaSplitModel != null) {
            selectedAgendaSplitModel.setEditMode(false);
        }
    }

    @Override
    public void onHeaderBackPressed() {
        onBackPressed();
    }

    @Override
    public void onMediaItemSelected(Media media) {
        // A media with id -1 is ignored. When an agenda is open, the page number stored in its
        // AgendaMedia link is passed on so the media opens at that page; otherwise it opens at
        // page 0.
        if (media.getId() != -1) {

            int pageNum = 0;

            //If this media belong to agenda, we should play media at the page
            //from where this media is playing

            if (mSelectedAgenda != null) {

                AgendaMedia agendaMedia = DatabaseManager.getInstance().getAgendaMedia(mSelectedAgenda, media);


                if (agendaMedia != null)
                    pageNum = agendaMedia.getPageNumber();

            }

            viewMedia = media;
            MediaHelper.ShowMedia(media, thisActivity, pageNum, false);

        }
    }

    @Override
    public void slideshow(ArrayList<Media> medias) {
        // An empty list starts no slideshow.
        if (medias.size() > 0) {
            MediaHelper.slideShowMedia(medias, thisActivity);
        }
    }

    @Override
    public void addMediaToFollowup(Media media) {
        // The database write and count refresh run on a new thread, and the "bindTabBar" broadcast
        // is posted back to the UI thread after both finish. Sessions with downloadable categories
        // use a separate follow-up count refresh.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                DatabaseManager.getInstance().addMediaToFollowUp(media);
                if (DatabaseManager.getInstance().getSession().isDownloadableCategories()) {
                    CacheManager.getInstance().RefreshFollowUpCountForDC();
                } else {
                    CacheManager.getInstance().RefreshFollowUpCount();
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent("bindTabBar");
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    }
                });

            }
        });

        thread.start();
    }

    @Override
    public void categoryItemRemovalSelected(int categoryId) {
        // Removes the link between the open agenda and this category, not the category itself. It
        // then reloads the remaining categories, flags the agenda to send and saves it before the
        // panel model gets the new list. An open agenda in mSelectedAgenda is required.
        Category category = DatabaseManager.getInstance().getCategory(categoryId);
        AgendaCategory agendaCategory = DatabaseManager.getInstance().getAgendaCategory(mSelectedAgenda, category);
        DatabaseManager.getInstance().deleteAgendaCategory(agendaCategory);
        List<Category> categories = DatabaseManager.getInstance().getCategoriesForAgenda(mSelectedAgenda);
        mSelectedAgenda.setSendMe(true);
        DatabaseManager.getInstance().updateAgenda(mSelectedAgenda);

        Intent intent = new Intent("agenda-added-updated");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

        if (selectedAgendaSplitModel != null && mSelectedAgenda != null) {
            selectedAgendaSplitModel.setCategories(categories);
        }
    }

    @Override
    public void mediaItemDeleteSelected(Media media) {

        // The agenda is flagged and saved even when no link is found. When a link is found, it is
        // deleted by the media id, and the open panel is popped and rebuilt by showAgenda with its
        // current edit mode, so the removal shows at once.
        AgendaMedia agendaMedia = DatabaseManager.getInstance().getAgendaMedia(mSelectedAgenda, media);


        mSelectedAgenda.setSendMe(true);
        DatabaseManager.getInstance().updateAgenda(mSelectedAgenda);

        if (agendaMedia != null) {
            int id = agendaMedia.getMedia().getId();

            DatabaseManager.getInstance().deleteAgendaMediaById(id);

            Intent intent = new Intent("agenda-added-updated");
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

            if (selectedAgendaSplitModel != null && mSelectedAgenda != null) {
                getSupportFragmentManager().popBackStack();
                showAgenda(mSelectedAgenda, true, selectedAgendaSplitModel.getEditMode());

            }
        }


    }

    @Override
    public void leadSelected(UUID id) {

    }

    @Override
    public void onRightButtonPressed(View view) {

        // The list model is toggled on every press; the agenda panel model is toggled too when an
        // agenda is open.
        if (selectedAgendaSplitModel != null && mSelectedAgenda != null) {
            selectedAgendaSplitModel.setEditMode(!selectedAgendaSplitModel.getEditMode());
        }
        agendaListSplitModel.setEditMode(!agendaListSplitModel.getEditMode());
    }

    @Override
    public void onLeftButtonPressed() {

    }

    @Override
    public void sendFollowupNow(Media media) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Agendas are refreshed on a background thread at each resume without waiting, so the
        // screen below is built from what the database holds at this moment.
        new Thread(() -> AgendaManager.getInstance().refreshAgendas()).start();

        updateTheme();
        updateSideMenuModel(1);

        // With a panel open and no group switch, only the media of the selected agenda is
        // refreshed in place. Otherwise, including every resume on the root list, the home view is
        // rebuilt, unless a load is still running.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1 && !groupSwitchHappened) {
            if (mSelectedAgenda != null) {
                if (selectedAgendaSplitModel != null) {
                    // Media of the open agenda is filtered to the current alias, then set on the
                    // existing model, which is handed back to the current panel fragment.
                    List<Media> allMedia = DatabaseManager.getInstance().getMediaForAgenda(mSelectedAgenda);
                    allMedia = Utility.filterMediaByCurrentAlias(allMedia);
                    selectedAgendaSplitModel.setMedias(allMedia);
                    splitPanelFragment.setModel(selectedAgendaSplitModel);
                }else if(categorySplitPanelFragment != null && currentCategory != null){
                    // When a category panel is tracked instead, its model's media is reloaded by
                    // the category id.
                    categorySplitPanelFragment.model.setMedias(DatabaseManager.getInstance().getMedia(currentCategory.getId()));
                }
            }

        } else if (hasFinishedLoading) {
            // The flag is cleared before the reload, so later resumes refresh an open panel in
            // place again.
            groupSwitchHappened = false;
            showHomeView();
        }


    }

    private void showAgenda(Agenda agenda, boolean withAnimation, boolean isEditMode) {


        this.mSelectedAgenda = agenda;

        String title = agenda.getTitle();
        String categoryName;


        // A resource flag moves the agenda title from the header title into the category-name
        // slot. With the flag true and the title "Visit", the header title is empty and the
        // override name is "Visit"; with it false, the title stays and the override is empty.
        if (activity.getResources().getBoolean(R.bool.showCategoryNameAsHeaderText)) {
            categoryName = agenda.getTitle();
            title = "";
        } else {
            categoryName = "";
        }

        model = new SplitPanelModel(title, DatabaseManager.getInstance().getSession().getSelectedAccount().getTheme());
        // A new model is built on every call. With isEditMode false both existing models leave
        // edit mode; otherwise edit mode is copied onto the new model, so the rebuild after a
        // media removal stays in editing.
        if (!isEditMode) {
            switchOffEditModeForAll();
        } else {
            if (model != null) {
                model.setEditMode(isEditMode);
            }
        }

        //Get Media
        List<Media> allMedia = DatabaseManager.getInstance().getMediaForAgenda(agenda);
        //Get Categories
        List<Category> allCategories = DatabaseManager.getInstance().getCategoriesForAgenda(agenda);

        //if the agenda has something to show, add back in edit button
        if (allMedia.size() > 0 || allCategories.size() > 0) {
            // Edit and header plus controls are set only when the agenda has media or categories.
            // The Edit button also needs a local list, so shared agendas get no Edit button.
            if (this.agendaListIsLocal) {
                model.setRightButtonText(Localizer.Localize(Localizer.Keys.EDIT_AGENDA_BUTTON));
                model.setEditModeRightButtonText(Localizer.Localize(Localizer.Keys.DONE_BUTTON));
            }

            // The header plus is hidden when the hideFollowupTab setting is on and shown
            // otherwise.
            if (SettingsManager.Companion.boolForKey(SettingsManager.Keys.hideFollowupTab)) {
                model.setShowHeaderPlus(false);
            } else {
                model.setShowHeaderPlus(true);
            }
        }

        model.setPlaceholderHtml(Localizer.Localize(Localizer.Keys.AgendaContentPlaceholderHtml));
        model.setMedias(allMedia);
        // The Send entry is left out of this panel's media menus.
        model.addExcludedMediaMenuItem(MediaMenuItems.Send);
        model.setOverrideCategoryName(categoryName);
        model.setCategories(allCategories);

        splitPanelFragment = new SplitPanelFragment();
        // Stored before the fragment is pushed, so later callbacks and onResume work on this same
        // model.
        selectedAgendaSplitModel = model;
        splitPanelFragment.setModel(selectedAgendaSplitModel);
        splitPanelFragment.setViewListener(this);

        showNewFragment(splitPanelFragment, withAnimation, "");
    }

    @Override
    SplitPanelFragment getSplitPanelFragmentForCategory(Category cat, SplitPanelFragmentListener splitPanelFragmentListener) {
        // Reuses the inherited category fragment and only overrides its header plus: hidden when
        // the follow-up tab is off, otherwise set by the enableHeaderPlus resource. The model is
        // also kept as currentContentModel.
        SplitPanelFragment categoryFragment = super.getSplitPanelFragmentForCategory(cat, splitPanelFragmentListener);
        if(SettingsManager.Companion.boolForKey(SettingsManager.Keys.hideFollowupTab)) {
            categoryFragment.getModel().setShowHeaderPlus(false);
        } else {
            categoryFragment.getModel().setShowHeaderPlus(getResources().getBoolean(R.bool.enableHeaderPlus));
        }
        currentContentModel = categoryFragment.getModel();
        return categoryFragment;
    }

    private void showCategory(Integer categoryId, boolean withAnimation) {

        updateTheme();

        // A category with a VPT string opens a separate activity rather than a panel, and
        // categorySplitPanelFragment then keeps its earlier value.
        currentCategory = DatabaseManager.getInstance().getCategory(categoryId);
        AnalyticsHelper.TrackCategoryView(currentCategory, activity);

        String vptUrl = currentCategory.getVptString();
        if (vptUrl != null) {
            showVPTActivity(currentCategory);
        } else {
            categorySplitPanelFragment = getSplitPanelFragmentForCategory(currentCategory, this);
            showNewFragment(categorySplitPanelFragment, withAnimation, "");
        }

    }

    /**
     * Every touch first dismisses an open tooltip and is then passed on unchanged, so it still
     * reaches its target.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (tooltip != null && tooltip.isShowing()) {
            tooltip.dismiss();
        }

        return super.dispatchTouchEvent(ev);
    }

    private void addAllToFollowUp() {
        // Asks for confirmation; only the positive button adds the media, and cancel just closes
        // the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(Localizer.Localize(Localizer.Keys.AddAllToFollowUp));
        builder.setPositiveButton(Localizer.Localize(Localizer.Keys.OkButton), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                addAllToFollowUpImpl();

            }
        });

        builder.setNegativeButton(Localizer.Localize(Localizer.Keys.CancelButton), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog alert = builder.show();
        // The message view is looked up after show(), because the dialog's views exist only once
        // it is shown, and its text is centred.
        TextView alertMessage = (TextView) alert.findViewById(android.R.id.message);
        alertMessage.setGravity(Gravity.CENTER);

    }

    private void addAllToFollowUpImpl() {
        List<Media> media = new ArrayList<Media>();
        // The agenda type decides which media are gathered: Content takes the agenda's own media,
        // Subcategories fills the list through getAllMediaForAgenda, and ContentAndSubcategories
        // does both.
        AgendaType agendaType = DatabaseManager.getInstance().getAgendaType(mSelectedAgenda.getId());
        switch (agendaType) {
            case Content:
                media.addAll(DatabaseManager.getInstance().getMediaForAgenda(mSelectedAgenda));
                break;
            case Subcategories:
                DatabaseManager.getInstance().getAllMediaForAgenda(mSelectedAgenda, media);
                break;
            case ContentAndSubcategories:
                DatabaseManager.getInstance().getAllMediaForAgenda(mSelectedAgenda, media);
                media.addAll(DatabaseManager.getInstance().getMediaForAgenda(mSelectedAgenda));
                break;
        }
        // add it to followup list
        for (Media mediaItem : media) {
            Log.i("appdataroom", String.format("Add media to followup: %s", mediaItem.getTitle()));
            // Only media with a download or a link is added; the rest are logged and skipped.
            if (mediaItem.getDownload() != null || mediaItem.getLink() != null) {
                DatabaseManager.getInstance().addMediaToFollowUp(mediaItem);
            }
        }
        // Counts are refreshed once after the whole loop, and the tab bar is then told to rebind.
        if (DatabaseManager.getInstance().getSession().isDownloadableCategories()) {
            CacheManager.getInstance().RefreshFollowUpCountForDC();
        } else {
            CacheManager.getInstance().RefreshFollowUpCount();
        }

        Intent intent = new Intent("bindTabBar");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);


        Toast.makeText(this, Localizer.Localize(Localizer.Keys.MEDIA_FOLLOWUP_ADDED), Toast.LENGTH_LONG).show();
    }

    public void showPopupMenu(View view) {
        PopupMenu popup = new PopupMenu(thisActivity, view);
        // Item ids 1 and 2 tie the entries to the switch below. Either entry can be hidden by a
        // resource or a setting, and with both hidden the menu has no items.
        if (!activity.getResources().getBoolean(R.bool.hideSharedAgendaButton)) {
            popup.getMenu().add(0, 1, 0, Localizer.Localize(Localizer.Keys.SHARE_AGENDA_BUTTON));
        }
        if (!SettingsManager.Companion.boolForKey(SettingsManager.Keys.hideFollowupTab)) {
            popup.getMenu().add(0, 2, 0, Localizer.Localize(Localizer.Keys.AddToFollowupButton));

        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 1:
                        shareAgenda();
                        break;
                    case 2:
                        addAllToFollowUp();
                        break;
                    default:

                }
                // Returning false reports the click as not consumed; the chosen action has already
                // run.
                return false;
            }
        });

        popup.show();


    }


    private void shareAgenda() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(Localizer.Localize(Localizer.Keys.ShareAgendaConfirmationMessage));
        builder.setPositiveButton(Localizer.Localize(Localizer.Keys.SHARE_AGENDA_PROMPT_BUTTON), new android.app.AlertDialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {


                // Builds the post from the session and the open agenda: the selected content group
                // id, the language code, the plain access token, the title and the agenda type.
                Session session = DatabaseManager.getInstance().getSession();
                int userId = session.getSelectedAccount().getSelectedContentGroup().getId();
                int groupId = userId;
                String language = session.getSelectedLanguage().getCode();
                String title = mSelectedAgenda.getTitle();
                String userToken = session.getPlainAccessToken();
                AgendaType agendaType = DatabaseManager.getInstance().getAgendaType(mSelectedAgenda.getId());
                ArrayList<String> categories = new ArrayList<String>();
                ArrayList<String> mediaGuids = new ArrayList<String>();

                List<Media> mediaList = DatabaseManager.getInstance().getMediaForAgenda(mSelectedAgenda);
                List<Category> categoriesList = DatabaseManager.getInstance().getCategoriesForAgenda(mSelectedAgenda);


                // Which ids are sent depends on the agenda type: media ids for Content, category
                // ids for Subcategories, and both for ContentAndSubcategories. The ids are sent as
                // strings.
                switch (agendaType) {
                    case Content:
                        for (Media mediaItem : mediaList) {
                            mediaGuids.add(String.valueOf(mediaItem.getId()));
                        }
                        break;
                    case Subcategories:
                        for (Category category : categoriesList) {
                            categories.add(String.valueOf(category.getId()));
                        }
                        break;
                    case ContentAndSubcategories:
                        mediaList = DatabaseManager.getInstance().getMediaForAgenda(mSelectedAgenda);
                        for (Media mediaItem : mediaList) {
                            mediaGuids.add(String.valueOf(mediaItem.getId()));
                        }

                        for (Category category : categoriesList) {
                            categories.add(String.valueOf(category.getId()));
                        }
                        break;
                }


                // The post goes through ServiceHelper with the agenda's local, guid and deleted
                // values, and OnPostAgendaComplete receives the response. The dialog is dismissed
                // as soon as the call returns.
                ServiceHelper.PostAgenda(getApplicationContext(), userToken, language, userId, groupId, title, mediaGuids, categories, mSelectedAgenda.isLocal(), mSelectedAgenda.getAgendaGuid(), mSelectedAgenda.isDeleted(), new OnPostAgendaComplete());
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("NO", new android.app.AlertDialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        android.app.AlertDialog alert = builder.create();
        alert.show();


    }

    private void showAddAgendaPopup(View view) {

        // The inherited context is used for both the inflater and the popup window.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);

        // Inflate the custom layout/view
        View customView = inflater.inflate(R.layout.agenda_new_popup, null);

        final PopupWindow newAgendaPopUp = new PopupWindow(context);
        // Set content view
        newAgendaPopUp.setContentView(customView);

        // Set content width and height
        newAgendaPopUp.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        newAgendaPopUp.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);



        // Lets set dismiss on touch outside
        newAgendaPopUp.setFocusable(true);

        newAgendaPopUp.showAsDropDown(view, 0, 10);
        // Get reference of popup window view
        Button btnAdd = (Button) customView.findViewById(R.id.add);
        btnAdd.setText(Localizer.Localize(Localizer.Keys.ADD_BUTTON));

        final EditText etAgendaTitle = (EditText) customView.findViewById(R.id.etAgendaTitle);
        // Caps the title field at 200 dp, converted to pixels for the current screen density.
        etAgendaTitle.setMaxWidth((int)Utility.pxFromDp(Objects.requireNonNull(context), 200));
        etAgendaTitle.setHint(Localizer.Localize(Localizer.Keys.AgendaNamePlaceholder));


        // Set a click listener for popup button
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty title only shows a toast. Otherwise the popup is dismissed on the UI
                // thread and the new agenda is built and saved on a worker thread; the broadcast
                // and list refresh then run back on the UI thread.
                if (etAgendaTitle.getText().length() > 0) {
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Dismiss the popup window
                                    newAgendaPopUp.dismiss();
                                }
                            });

                            ContentGroup contentGroup = DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup();
                            Agenda agenda = new Agenda();
                            agenda.setSendMe(true);
                            // Each new agenda gets a freshly generated guid, is marked local and
                            // to send, and belongs to the selected content group and the account's
                            // user.
                            agenda.setAgendaGuid(Utility.generateAgendaGuid());
                            agenda.setTitle(etAgendaTitle.getText().toString());
                            agenda.setLocal(true);
                            agenda.setGroup_id(contentGroup.getId());
                            agenda.setUser_id(DatabaseManager.getInstance().getSession().getSelectedAccount().getUser_id());
                            DatabaseManager.getInstance().addAgenda(agenda);

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    Intent intent = new Intent("agenda-added-updated");
                                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                                    refreshLocalAgendas();
                                }
                            });
                        }
                    });
                    thread.start();
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(AgendaActivity.this, "Unable To Create Agenda", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });

        newAgendaPopUp.showAsDropDown(view);


    }

    private void refreshLocalAgendas() {
        //Get Agenda
        List<Agenda> allAgendas = DatabaseManager.getInstance().getLocalAgendas(thisActivity);
        // With no local agendas the whole home view is rebuilt by a new LoadTask. Otherwise the
        // existing list model returns to local mode, with the Edit button and My Agendas selected.
        if (allAgendas.size() <= 0) {
            showHomeView();
        } else {
            this.agendaListIsLocal = true;
            agendaListSplitModel.setRightButtonText(Localizer.Localize(Localizer.Keys.EDIT_AGENDA_BUTTON));
            agendaListSplitModel.setButtonWithTitleAsSelected(Localizer.Localize(Localizer.Keys.MY_AGENDAS_BUTTON));
            agendaListSplitModel.getAgendaModel().setAgendas(allAgendas);
            agendaListSplitModel.setPlaceholderHtml(Localizer.Localize(Localizer.Keys.AgendaListPlaceholderHtml));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The side menu model is rebuilt for the new configuration.
        updateSideMenuModel(1);

    }

    /**
     * Callback passed to ServiceHelper.PostAgenda in shareAgenda.
     */
    private class OnPostAgendaComplete implements IPostAgendaDelegate {

        @Override
        public void PostAgendaComplete(PostAgendaResponse response) {
            response.Success.booleanValue();
        }
    }

    /**
     * Builds the agenda list model off the main thread. hasFinishedLoading is false from
     * showHomeView until onPostExecute runs.
     */
    private class LoadTask extends AsyncTask<String, Void, SplitPanelModel> {
        /**
         * Runs on a background thread. It reads the active content group's theme colour and the
         * local agendas, then assembles the list model with its header buttons, placeholder and
         * Edit/Done labels. It writes the shared model field as well as returning it.
         */
        protected SplitPanelModel doInBackground(String... params) {

            hasFinishedLoading = false;
            AgendaModel agendaModel = new AgendaModel();

            ContentGroup activeContentgroup = DatabaseManager.getInstance().getContentGroup(DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup().getId());
            agendaModel.setThemeColor(activeContentgroup.getThemecolor());

            agendaModel.setAgendas(DatabaseManager.getInstance().getLocalAgendas(thisActivity));

            model = new SplitPanelModel(Localizer.Localize(Localizer.Keys.AgendasTitle), DatabaseManager.getInstance().getSession().getSelectedAccount().getTheme());
            model.setAllowSlideshow(false);
            model.setAgendaModel(agendaModel);
            model.addExcludedMediaMenuItem(MediaMenuItems.Send);
            model.setAgendaListener(agendaViewListener);
            agendaListIsLocal = true;
            model.setPlaceholderHtml(Localizer.Localize(Localizer.Keys.AgendaListPlaceholderHtml));

            // The two header buttons switch the list between local and shared agendas through
            // refreshLocalAgendas and refreshSharedAgendas.
            HeaderButton myAgendaButton = new HeaderButton(Localizer.Localize(Localizer.Keys.MY_AGENDAS_BUTTON), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshLocalAgendas();
                }
            });

            model.addHeaderButton(myAgendaButton);

            HeaderButton sharedAgendaButton = new HeaderButton(Localizer.Localize(Localizer.Keys.SHARED_AGENDAS_BUTTON), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshSharedAgendas();
                }
            });
            model.addHeaderButton(sharedAgendaButton);

            model.setRightButtonText(Localizer.Localize(Localizer.Keys.EDIT_AGENDA_BUTTON));
            model.setEditModeRightButtonText(Localizer.Localize(Localizer.Keys.DONE_BUTTON));


            ContentGroup contentGroup = DatabaseManager.getInstance().getContentGroup(DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup().getId());
            model.setThemeColor(contentGroup.getThemecolor());
            model.setHideBackButton(true);

            // The header background drawable is added only when the resource flag asks for it.
            if (getResources().getBoolean(R.bool.useHeaderBackgroundResource)) {
                model.addHeaderBackgroundResource(R.drawable.ic_agendas_header_bg);
            }

            return model;
        }

        protected void onPostExecute(SplitPanelModel model) {
            // Runs on the UI thread. It marks loading as done, hides the progress bar and stores
            // the model so later refreshes find it, then pushes the list panel.
            hasFinishedLoading = true;
            loadingProgressBar.setVisibility(View.GONE);
            agendaListSplitModel = model;

            showNewFragment(getSplitPanelFragmentForAgenda(), true, "");

        }
    }

}
