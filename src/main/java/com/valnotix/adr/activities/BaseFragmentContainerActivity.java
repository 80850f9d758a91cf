/*
 * Serves as the shared base for the app's screens. It hosts fragments in R.id.fragmentContainer,
 * builds whichever navigation the layout offers (drawer list, bottom tab bar or side-menu
 * fragment), fills the options menu, and starts content syncs through SingletonSyncHelper. In
 * onCreate it creates the progress dialog, registers five local broadcast receivers and creates
 * the lead capture dialog; onDestroy unregisters the same receivers. Subclasses must set
 * contentView and call initializeSideMenu after their layout is inflated, because alias, theme and
 * navigation setup look up views there. Sync callbacks, menu callbacks and receivers share the
 * menu, progressDialog and navigation fields, and they check each one for null where it may not
 * exist yet.
 */
package com.valnotix.adr.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.vision.barcode.Barcode;
import com.squareup.picasso.Picasso;
import com.valnotix.adr.AppDataRoom;
import com.valnotix.adr.R;
import com.valnotix.adr.adapters.SectionedListAdapter;
import com.valnotix.adr.adapters.SlideAdapter;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.Account;
import com.valnotix.adr.db.models.Category;
import com.valnotix.adr.db.models.ContentGroup;
import com.valnotix.adr.db.models.Lead;
import com.valnotix.adr.db.models.Session;
import com.valnotix.adr.db.models.Theme;
import com.valnotix.adr.fragments.SplitPanelFragment;
import com.valnotix.adr.models.AliasModel;
import com.valnotix.adr.models.SectionedListEntry;
import com.valnotix.adr.models.SectionedListItem;
import com.valnotix.adr.models.SideMenuItem;
import com.valnotix.adr.models.SideMenuModel;
import com.valnotix.adr.models.SplitPanelModel;
import com.valnotix.adr.progressDialoglib.SpotsDialog;
import com.valnotix.adr.service.AgendaManager;
import com.valnotix.adr.util.AnalyticsHelper;
import com.valnotix.adr.util.ApplicationState;
import com.valnotix.adr.util.CacheManager;
import com.valnotix.adr.util.EncryptionHelper;
import com.valnotix.adr.util.LeadCaptureAlertDialog;
import com.valnotix.adr.util.Localizer;
import com.valnotix.adr.util.MenuHelper;
import com.valnotix.adr.util.PreferencesHelper;
import com.valnotix.adr.util.SettingsManager;
import com.valnotix.adr.util.SingletonSyncHelper;
import com.valnotix.adr.util.SplitPanelFragmentListener;
import com.valnotix.adr.util.StorageHelper;
import com.valnotix.adr.util.UIHelper;
import com.valnotix.adr.util.Utility;
import com.valnotix.adr.util.enums.AppSection;
import com.valnotix.adr.util.enums.MediaMenuItems;
import com.valnotix.adr.views.AliasView;
import com.valnotix.adr.views.ModusBottomBar;
import com.valnotix.adr.views.TextViewWithFont;
import com.valnotix.adr.widgets.SideMenuFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import jp.wasabeef.picasso.transformations.BlurTransformation;

/**
 * Receives callbacks from the alias view, the bottom tab bar, the side-menu fragment and the
 * drawer list. Each of the three navigation callbacks maps an AppSection to the matching show
 * method, so all navigation sources behave the same way.
 */
public class BaseFragmentContainerActivity extends FragmentActivity
        implements AliasView.ViewListener, ModusBottomBar.TabBarListener, SideMenuFragment.ViewListener, AdapterView.OnItemClickListener {
    private static final int PERMISSION_CAMERA_REQUEST_CODE  = 0x45;
    /**
     * Top margin in pixels given to the alias view in setupAliasView. It is read from the
     * aliasViewMarginTop dimension in onCreate and read again whenever a split panel fragment is
     * built.
     */
    public        int        aliasTopMargin                      = 0;
    /**
     * History of the side-menu section ordinals. onCreate seeds it with 0 and onMenuItemChanged
     * appends to it; the shown code only logs its last entry.
     */
    private       List<Integer>prevPosition                    = new ArrayList<>();
    /**
     * Set to true by the group-switch receiver whenever a content group change is broadcast; this
     * class only ever sets it to true.
     */
    public        boolean    groupSwitchHappened                 = false;
    static final  String     TAG                                 = "appdataroom";
    /**
     * Request code passed by showVPTActivity. When that activity returns and no lead capture
     * dialog exists, onActivityResult calls onBackPressed.
     */
    static        int        VPT_CLOSED                          = 1000;
    /**
     * Stays true from onResume until onPause. showNewFragment refuses unforced fragment
     * transactions while it is false, which keeps commits away from a paused activity.
     */
    private boolean isInFront = true;

    /**
     * Registered for "sync-helper-size-warning". It warns about a large download and, on Continue,
     * broadcasts a download request back for either one media item or the whole content.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields 0, which the Continue handler treats as a request to download
            // all content rather than a single item.
            Integer      mediaId = intent.getIntExtra("mediaId", 0);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("15+ MB download ");

            // The message text depends on connectivity, as chosen by getDownloadWarningMessage
            // below.
            builder.setMessage(getDownloadWarningMessage());
            builder.setCancelable(true)
                    .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only a positive id selects the single-item action. For example, an
                            // id of 42 sends "force-content-download-single" carrying 42, while 0
                            // sends "force-content-download" with no extra.
                            if (mediaId > 0) {
                                Intent intent = new Intent("force-content-download-single");
                                intent.putExtra("mediaId", mediaId);
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                            } else {
                                Intent intent = new Intent("force-content-download");
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                            }
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();

        }
    };
    /**
     * Registered for both "group-switch" and "group-switch-already-downloaded". It reruns
     * onPrepareOptionsMenu so that the change-group item follows the new sync state. Before
     * onCreateOptionsMenu has stored the menu, only the flag is set.
     */
    private BroadcastReceiver groupSwitch      = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            groupSwitchHappened = true;
            if (menu != null) {
                // Broadcasts can arrive while other work is in progress, so the menu refresh is
                // posted to the UI thread, where menu items may be changed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPrepareOptionsMenu(menu);
                    }
                });
            }
        }
    };
    /**
     * Registered for "bindTabBar" so that other components can ask this screen to refresh its
     * navigation items and tab counters.
     */
    private BroadcastReceiver bindTabBar       = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            syncTabBar();
        }
    };
    /**
     * Registered for "new-notification"; it redraws the notification bell and its unread badge.
     */
    private BroadcastReceiver newNotification = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateNotificationBell();
        }
    };
    /**
     * Registered for "alias-change-reload-media" and "reload-media". It queries the media of the
     * category shown by the current split panel model again. It does nothing until
     * getSplitPanelFragmentForCategory has built that model.
     */
    private BroadcastReceiver reloadMedia      = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (currentContentModel != null) {
                Category currentCategory = currentContentModel.getCategoryBeingDisplayed();
                if (currentCategory != null) {
                    currentContentModel.setMedias(DatabaseManager.getInstance().getMedia(currentContentModel.getCategoryBeingDisplayed().getId()));
                }
            }
        }
    };
    private boolean orientationChangeAllowed = true;
    /**
     * Handed to SingletonSyncHelper by doChangeGroup before a group check or fetch starts. Its
     * callbacks save the outcome to the database, close the progress dialog, broadcast
     * "group-switch" and refresh the navigation items.
     */
    private SingletonSyncHelper.ProgressListener progressListener = new SingletonSyncHelper.ProgressListener() {

        @Override
        public void onSyncComplete(ContentGroup contentGroup, String notice) {

            // A toast is shown only for a notice that is present; a null notice is ignored.
            if (notice != null && notice != "") {
                Toast.makeText(activity, notice, Toast.LENGTH_SHORT).show();
            }

            Log.i(TAG, "Settings Activity Sync Complete");
            // The content group is loaded again by id, so the flags below are written to the row
            // the database returns rather than to the object the helper passed in.
            ContentGroup cg = DatabaseManager.getInstance().getContentGroup(contentGroup.getId());
            orientationChangeAllowed = true;

            // Marks the group complete, stamps the account's last update and makes this group its
            // selection, then stores the group's download time. A later auto-update check in
            // onResume measures elapsed time from the account stamp.
            cg.setDownloadComplete(true);
            Account currentAccount = DatabaseManager.getInstance().getSession().getSelectedAccount();
            currentAccount.setLastUpdate(System.currentTimeMillis());
            currentAccount.setSelectedContentGroup(cg);
            DatabaseManager.getInstance().updateAccount(currentAccount);
            cg.setLastDownload(System.currentTimeMillis());
            DatabaseManager.getInstance().updateContentGroup(cg);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // This broadcast also reaches this activity's own groupSwitch receiver, which
            // refreshes the menu visibility now that the sync has finished.
            Intent i = new Intent("group-switch");

            LocalBroadcastManager.getInstance(thisActivity).sendBroadcast(i);
            CacheManager.getInstance().RefreshWhatsNewCount();

            // Only one navigation form is refreshed: the side-menu model when it exists, otherwise
            // the drawer list gets a new adapter.
            if (sideMenuModel != null) {
                sideMenuModel.setMenuItems(MenuHelper.GetSideMenuItems());
            } else if (mDrawerList != null) {
                mDrawerList.setAdapter(new SlideAdapter(thisActivity, MenuHelper.GetSideMenuItems(), R.layout.menu_drawer_listitem_large));
            }

        }

        @Override
        public void onSyncIncomplete(ContentGroup contentGroup) {
            Log.i(TAG, "Settings Activity Sync Incomplete");
            ContentGroup cg = DatabaseManager.getInstance().getContentGroup(contentGroup.getId());
            didComplete = false;
            cg.setDownloadComplete(didComplete);
            Account currentAccount = DatabaseManager.getInstance().getSession().getSelectedAccount();
            currentAccount.setLastUpdate(System.currentTimeMillis());
            currentAccount.setSelectedContentGroup(cg);
            DatabaseManager.getInstance().updateAccount(currentAccount);
            cg.setLastDownload(System.currentTimeMillis());
            DatabaseManager.getInstance().updateContentGroup(cg);
            Intent i = new Intent("group-switch");
            LocalBroadcastManager.getInstance(thisActivity).sendBroadcast(i);
            // progressDialog is created in onCreate, so it already exists when a sync callback
            // arrives.
            progressDialog.dismiss();
            if (sideMenuModel != null) {
                sideMenuModel.setMenuItems(MenuHelper.GetSideMenuItems());
            } else if (mDrawerList != null) {
                mDrawerList.setAdapter(new SlideAdapter(thisActivity, MenuHelper.GetSideMenuItems(), R.layout.menu_drawer_listitem_large));

            }

        }

        @Override
        public void onMetadataFetchComplete() {
            if (getResources().getBoolean(R.bool.hideEmptyCategories)) {
                List<Category> parentCategories = DatabaseManager.getInstance().getParentCategories(DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup());
                for (Category l : parentCategories) {
                    Log.i(TAG, "LTY: " + l.getParent_id());
                    SingletonSyncHelper.letsgoTree(l);
                }
            }

            // runOnUiThread runs the block at once when already on the main thread and posts it
            // otherwise, so the dialog dismissal and the activity switch always happen on the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showHomeScreen();
                }
            });
        }

        @Override
        public void onError(String errorCode, String message) {
            orientationChangeAllowed = true;
            if (errorCode.equals("401")) {
                Toast.makeText(thisActivity, Localizer.Localize(Localizer.Keys.OFFLINE_TIMER_EXPIERED_ALERT_TITLE), Toast.LENGTH_LONG).show();
                doLogout();
            }
            if (errorCode.equals("452")) {
                Toast.makeText(thisActivity, Localizer.Localize(Localizer.Keys.NO_STORAGE_AVAILABLE_LABEL), Toast.LENGTH_LONG).show();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Intent i = new Intent("group-switch");
                LocalBroadcastManager.getInstance(thisActivity).sendBroadcast(i);
            }
        }

        @Override
        public void onReportProgress(float elapsed, long current, float max, int medias, int mediasToDownload) {
            // Progress is not displayed by this activity
        }

    };

    /**
     * Alias for this activity. It is used where a Context is needed inside callbacks, for example
     * the blur transformation, the picker adapter and the lead dialog.
     */
    Context context = this;

    /**
     * Highlights the given section index in the side-menu fragment and in the drawer list. Each
     * helper does nothing when its navigation form was not built, so it is safe to call whichever
     * layout is in use.
     */
    public void updateSideMenuModel(int index) {
        highlightSideMenuIndex(index);
        highlightDrawerNavigation(index);
    }


    @Override
    protected void onResume() {
        //sync content
        Account account = DatabaseManager.getInstance().getSession().getSelectedAccount();

        if (account != null) {
            SingletonSyncHelper.init(this);
            if (SingletonSyncHelper.getInstance() == null) {
                if (DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup() != null && PreferencesHelper.GetBooleanPreference("needsAppUpdate", false)) {
                    if (PreferencesHelper.GetBooleanPreference("preferencesAutoUpdate", getResources().getBoolean(R.bool.enableAutoSyncDefault))) {

                        final ContentGroup cg = DatabaseManager.getInstance().getContentGroup(DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup().getId());
                        cg.setLastDownload(System.currentTimeMillis());
                        DatabaseManager.getInstance().updateContentGroup(cg);


                        PreferencesHelper.SaveBooleanPreference("needsAppUpdate", false);


                        Account currentAccount = DatabaseManager.getInstance().getAccount(DatabaseManager.getInstance().getSession().getSelectedAccount().getId());
                        currentAccount.setLastUpdate(System.currentTimeMillis());
                        DatabaseManager.getInstance().updateAccount(currentAccount);


                        Session session = DatabaseManager.getInstance().getSession();
                        session.setSelectedAccount(currentAccount);
                        session.setDownloadRunning(true);
                        DatabaseManager.getInstance().updateSession(session);

                        SingletonSyncHelper.getInstance().setCheckForUpdateOnly(true);
                        SingletonSyncHelper.getInstance().DoUpdates(cg);

                    }

                }
            } else {

                // The account is loaded again by id so that the last-update stamp is read from the
                // database.
                Account currentAccount = DatabaseManager.getInstance().getAccount(DatabaseManager.getInstance().getSession().getSelectedAccount().getId());
                if(currentAccount != null) {
                    // Auto-update must be enabled, and at least 3,600,000 ms (one hour) must have
                    // passed or an app update must be pending. For example, resuming 5,400,000 ms
                    // after the last update starts a check; resuming after 1,800,000 ms does not,
                    // unless needsAppUpdate is set.
                    if ((System.currentTimeMillis() - currentAccount.getLastUpdate() > 3600000 || PreferencesHelper.GetBooleanPreference("needsAppUpdate", false)) && PreferencesHelper.GetBooleanPreference("preferencesAutoUpdate", getResources().getBoolean(R.bool.enableAutoSyncDefault))) {
                        // The stamp and the cleared flag are saved before the sync starts, so a
                        // quick second resume does not start another one within the hour.
                        currentAccount.setLastUpdate(System.currentTimeMillis());
                        PreferencesHelper.SaveBooleanPreference("needsAppUpdate", false);
                        DatabaseManager.getInstance().updateAccount(currentAccount);

                        // The session is marked as downloading and tied to this account before the
                        // helper is switched to update-check-only mode and started on the
                        // account's selected group.
                        Session session = DatabaseManager.getInstance().getSession();
                        session.setDownloadRunning(true);
                        session.setSelectedAccount(currentAccount);
                        DatabaseManager.getInstance().updateSession(session);

                        SingletonSyncHelper.getInstance().setCheckForUpdateOnly(true);
                        SingletonSyncHelper.getInstance().DoUpdates(currentAccount.getSelectedContentGroup());

                    }
                }
            }
        }

        // The delayed warning dialog is shown on resume only when the userWarningWithDelay
        // resource flag is set.
        if (getResources().getBoolean(R.bool.userWarningWithDelay)) {
            showWarningForAccount();
        }
        super.onResume();
        AgendaManager.init(this);
        ApplicationState.activityResumed();

        AnalyticsHelper.getInstance(this).StartAnalyticsReporter();

        // Navigation items are rebuilt each time the screen returns, because the set of available
        // sections can change while another screen is in front. The drawer's adapter is cast to
        // SlideAdapter because initializeSideMenu always installs one.
        if (sideMenuModel != null) {
            sideMenuModel.setMenuItems(MenuHelper.GetSideMenuItems());
        } else if (mDrawerList != null) {
            ((SlideAdapter) mDrawerList.getAdapter()).setData(MenuHelper.GetSideMenuItems());
        }
        // Lead syncing is started only in builds where the enableLeadCapture resource flag is set.
        if (getResources().getBoolean(R.bool.enableLeadCapture)) {
            AnalyticsHelper.getInstance(this).StartSyncLead();
        }

        isInFront = true;

        // In downloadable-categories mode the downloadSelection item is shown only when no sync is
        // running and the setting is on. Otherwise the change_group item is hidden while a sync
        // runs. On the first resume, menu may still be null because onCreateOptionsMenu has not
        // run.
        if (DatabaseManager.getInstance().getSession().isDownloadableCategories() && menu != null) {
            MenuItem groupSwitcher = menu.findItem(R.id.downloadSelection);

            if (groupSwitcher != null) {
                if (!SingletonSyncHelper.isSyncInProgress() && SettingsManager.Companion.boolForKey(SettingsManager.Keys.isDownloadableCategories)) {
                    groupSwitcher.setVisible(true);
                } else {
                    groupSwitcher.setVisible(false);
                }
            }
        } else {

            if (menu != null) {

                MenuItem groupSwitcher = menu.findItem(R.id.change_group);
                if (groupSwitcher != null) {
                    if (!SingletonSyncHelper.isSyncInProgress()) {
                        groupSwitcher.setVisible(true);
                    } else {
                        groupSwitcher.setVisible(false);
                    }
                }
            }
        }


        // The header logo is reloaded in case the selected group or its theme changed while this
        // screen was in the background.
        setHeaderImage(DatabaseManager.getInstance().getSession());

        // A drawer left open when the user navigated away is closed when the screen comes back.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mDrawerList)) {
            mDrawerLayout.closeDrawer(mDrawerList);
        }
        updateNotificationBell();
        syncTabBar();

    }

    /**
     * Side-menu items are set synchronously. The drawer items and the tab counters are built on
     * worker threads and applied through runOnUiThread, because MenuHelper and the database
     * queries are kept off the UI thread. The selected tab is set at once from the activity's
     * class.
     */
    protected void syncTabBar() {
        if (sideMenuModel != null) {
            sideMenuModel.setMenuItems(MenuHelper.GetSideMenuItems());
        }
        if (mDrawerList != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final ArrayList<SideMenuItem> items = MenuHelper.GetSideMenuItems();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDrawerList.setAdapter(new SlideAdapter(thisActivity, items, R.layout.menu_drawer_listitem_large));
                        }
                    });


                }
            }).start();

        }
        if (tabBar != null) {
            tabBar.setSelectedAppSection(this.getAppSection());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The number of new media items and the follow-up count are both read on the
                    // worker thread; only the finished numbers cross to the UI thread.
                    final Integer whatsnewCount = DatabaseManager.getInstance().getNewMedia().size();
                    final Integer followupCount = DatabaseManager.getInstance().getFollowUpCount();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // tabBar is checked again here because this block runs later, after
                            // the worker thread finishes.
                            if (tabBar != null) {
                                tabBar.setWhatsnewCount(whatsnewCount);
                                tabBar.setFollowupCount(followupCount);
                            }
                        }
                    });


                }
            }).start();

        }
    }

    @Override
    public void onBackPressed() {

        if (getSupportFragmentManager().getBackStackEntryCount() > 1 || !isRootActivity()) {
            super.onBackPressed();
            showAliasView();

        }

    }

    /**
     * Lists the seven top-level section activities. The class must match exactly, so a subclass of
     * one of these counts as non-root.
     */
    private boolean isRootActivity() {
        if (thisActivity.getClass() == HomeActivity.class) {
            return true;
        }
        if (thisActivity.getClass() == FollowUpActivity.class) {
            return true;
        }
        if (thisActivity.getClass() == AgendaActivity.class) {
            return true;
        }
        if (thisActivity.getClass() == WhatsNewActivity.class) {
            return true;
        }

        if (thisActivity.getClass() == MediaLibraryActivity.class) {
            return true;
        }
        if (thisActivity.getClass() == SettingsActivity.class) {
            return true;
        }
        if (thisActivity.getClass() == FeedbackActivity.class) {
            return true;
        }
        return false;
    }

    /**
     * onActivityResult compares these values with the result code the lead-capture scanner screens
     * return. GENERIC_SCAN is used as the request code for scanGenericBarcode.
     */
    private static int RESULT_CODE_SCAN_CANCELLED = 1003;
    private static int RESULT_CODE_BUSINESSCARD   = 1001;
    private static int RESULT_CODE_BADGE          = 1002;
    private static int RESULT_CODE_NFC            = 1004;
    private static int GENERIC_SCAN               = 1005;
    private static int RESULT_CODE_POST_BADGE               = 1006;

    /**
     * Set by the lead dialog delegate each time a lead is saved, and returned by
     * getLastLeadCaptured.
     */
    private Lead lastCapturedLead;

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (leadCaptureAlertDialog != null) {
            if (resultCode == RESULT_CODE_SCAN_CANCELLED) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        leadCaptureAlertDialog.showLeadForm();
                    }
                });
            }

            if (resultCode == RESULT_CODE_BUSINESSCARD) {
                //get business card results
                final HashMap businessCard = (HashMap) data.getSerializableExtra("result");

                // When offline, an alert explains that the card will be transcribed later, and the
                // form opens only after it is acknowledged. A null map is replaced with an empty
                // one so the form still opens. When online, the map is passed straight through.
                if (!Utility.isConnected(activity)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    //If device is offline, showing error alert
                    builder.setTitle("Device is offline.")
                            .setMessage("The business card was successfully captured. Information from the card will not appear on the lead form, but will be sent to our transcription provider upon save.")
                            .setPositiveButton("Got it!", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (businessCard == null) {
                                                leadCaptureAlertDialog.displayLeadFromBusinessCard(new HashMap());
                                            } else {
                                                leadCaptureAlertDialog.displayLeadFromBusinessCard(businessCard);
                                            }
                                        }
                                    });
                                }
                            })
                            .setCancelable(false)
                            .show();
                } else {
                    leadCaptureAlertDialog.displayLeadFromBusinessCard(businessCard);
                }
            }
            if (resultCode == RESULT_CODE_BADGE) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The badge is read as a Barcode parcelable, and only its
                                // displayValue string reaches the lead dialog.
                                Barcode badge = data.getParcelableExtra("Barcode");
                                leadCaptureAlertDialog.displayLeadFromBadgeScanned(badge.displayValue);
                            }
                        });
                    }
                });
            }
            if (resultCode == RESULT_CODE_NFC) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        // The NFC result carries a string array under "superGroupsIsShowing",
                        // which is handed unchanged to the lead dialog.
                        String[] superGroupsIsShowing = data.getStringArrayExtra("superGroupsIsShowing");
                        leadCaptureAlertDialog.showNFCLead(superGroupsIsShowing);
                    }
                });
            }
        } else {
            if (requestCode == VPT_CLOSED) {
                onBackPressed();
            }
        }
    }

   /*
    * Checks and shows warning message of appropriate time window
    * **/
    private void showWarningForAccount() {
        // Shows the delay dialog when the time since the last warning exceeds the account's stored
        // delay. For example, with a delay of 3,600,000 ms and a last warning 4,000,000 ms ago,
        // the dialog appears. Each button stores its own delay and the current time, then saves
        // the account.
        final Account current = DatabaseManager.getInstance().getSession().getSelectedAccount();
        //Getting the window delay to show warning message
        long delay = current != null ? current.getDelayForWarningMessage() : 0;

        // Checking whether its a valid current account and the time window expired
        if (current != null && System.currentTimeMillis() - current.getTimeLastWarned() > delay) {

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);

            View OptionDialogLayout = View.inflate(getApplicationContext(), R.layout.warning_delay_dialog, null);
            final Button btOneHour = (Button) OptionDialogLayout.findViewById(R.id.button1);
            builder.setView(OptionDialogLayout);
            final AlertDialog OptionDialog = builder.create();

            btOneHour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 60 * 60 * 1000 = 3,600,000 ms, which is one hour.
                    current.setDelayForWarningMessage(60 * 60 * 1000);
                    current.setTimeLastWarned(System.currentTimeMillis());
                    DatabaseManager.getInstance().updateAccount(current);
                    OptionDialog.dismiss();
                }
            });
            Button btOneDay = (Button) OptionDialogLayout.findViewById(R.id.button2);
            btOneDay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; this still fits in int
                    // arithmetic.
                    current.setDelayForWarningMessage(24 * 60 * 60 * 1000);
                    current.setTimeLastWarned(System.currentTimeMillis());
                    DatabaseManager.getInstance().updateAccount(current);
                    OptionDialog.dismiss();
                }
            });
            Button btThirtyDays = (Button) OptionDialogLayout.findViewById(R.id.button3);
            btThirtyDays.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The L suffix makes the product a long. 30 days is 2,592,000,000 ms, which
                    // exceeds the int maximum of 2,147,483,647 and would overflow to a negative
                    // delay in int arithmetic.
                    current.setDelayForWarningMessage(30L * 24 * 60 * 60 * 1000);
                    current.setTimeLastWarned(System.currentTimeMillis());
                    DatabaseManager.getInstance().updateAccount(current);
                    OptionDialog.dismiss();
                }
            });
            Button btOnceOnly = (Button) OptionDialogLayout.findViewById(R.id.button4);
            btOnceOnly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // The fourth button is hidden, so the dialog offers only the three timed choices.
            btOnceOnly.setVisibility(View.GONE);

            OptionDialog.show();

        }
    }

    /**
     * Returns one of three texts. When connected over cellular, it suggests switching to wifi;
     * when connected otherwise, it is the plain size notice; when not connected, it says wifi is
     * required.
     */
    public String getDownloadWarningMessage() {
        //Returning the cellular message
        if (Utility.isConnected(activity)) {
            if (Utility.isOnCellular(activity)) {
                return "This content is larger than 15 Megabytes. You may want to connect to wifi before downloading.";
            } else {
                return "This content is larger than 15 Megabytes.";

            }
        } else {
            if (!Utility.isConnected(activity)) {
                return "This content is larger than 15 Megabytes. You must connect to wifi before downloading.";
            } else {
                return "This content is larger than 15 Megabytes.";
            }
        }
    }

    /**
     * Reads the session's logged-in flag, which is forced to false when device-identifier
     * enforcement is on and the stored plain identifier differs from the current one. A missing
     * session also counts as logged out. On false it shows a toast and calls doLogout, which
     * finishes this activity, so callers must stop on false.
     */
    public Boolean checkLoggedIn() {
        Session session = DatabaseManager.getInstance().getSession();
        Boolean isLoggedIn = false;
        if (session != null) {
            isLoggedIn = session.getLoggedIn();
            if (getResources().getBoolean(R.bool.enforceDeviceIdentifier) && !session.getPlainDeviceIdentifier().equals(EncryptionHelper.getDeviceIdentifier())) {
                Log.i("appdataroom", "Mismatched device identifier, logging out");

                isLoggedIn = false;
            }
        }
        if (!isLoggedIn) {
            Toast.makeText(thisActivity, "User must be logged in to perform this activity", Toast.LENGTH_SHORT).show();
            doLogout();
        }

        return isLoggedIn;
    }

    /**
     * Stops the analytics reporter that onResume started and clears isInFront, so later unforced
     * fragment changes are ignored until the next resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.getInstance(activity).StopAnalyticsReporter();
        isInFront = false;

    }

    public boolean isActive() {
        return isInFront;
    }

    /**
     * Chooses the navigation form from the inflated layout. Without drawer_layout, a bottom bar is
     * used when its container exists; otherwise a SideMenuFragment is added to containerId. With
     * drawer_layout, the drawer list gets a SlideAdapter and this activity as click listener. Must
     * run after setContentView, since every branch looks up views.
     */
    void initializeSideMenu(int containerId) {

        if (this.findViewById(R.id.drawer_layout) == null) {

            if (this.findViewById((R.id.bottom_bar_container)) != null) {
                tabBar = (ModusBottomBar) this.findViewById(R.id.bottom_bar);
                tabBar.setViewListener(this);
                syncTabBar();
            } else {
                sideMenuModel = new SideMenuModel();
                sideMenuModel.setMenuItems(MenuHelper.GetSideMenuItems());
                sideMenuFragment = new SideMenuFragment();

                sideMenuFragment.setModel(sideMenuModel);
                sideMenuFragment.setViewListener(this);

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(containerId, sideMenuFragment);
                // commitAllowingStateLoss lets the menu fragment be added even if the state has
                // already been saved, at the price that this add is not kept in saved state.
                transaction.commitAllowingStateLoss();
            }
        } else {

            mDrawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);
            mDrawerList = (ListView) this.findViewById(R.id.left_drawer);

            mDrawerList.setAdapter(new SlideAdapter(thisActivity, MenuHelper.GetSideMenuItems(), R.layout.menu_drawer_listitem_large));
            // Set the list's click listener

            mDrawerList.setOnItemClickListener(this);
            if (getActionBar() != null) {
                getActionBar().setDisplayHomeAsUpEnabled(true);
                getActionBar().setHomeButtonEnabled(true);
            }

        }

        // Right-aligned logo layout: the custom view carries a button that opens and closes the
        // drawer, and that button is hidden in landscape.
        if (getActionBar() != null && getResources().getBoolean(R.bool.alignActionBarLogoRight)) {

            getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getActionBar().setCustomView(R.layout.custom_logo);
            getActionBar().setDisplayShowTitleEnabled(false);
            getActionBar().setHomeButtonEnabled(false);
            getActionBar().setDisplayHomeAsUpEnabled(false);
            Button b = (Button) getActionBar().getCustomView().findViewById(R.id.drawerButton);

            if (b != null) {


                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        if (mDrawerLayout != null) {
                            if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
                                mDrawerLayout.closeDrawer(mDrawerList);
                            } else {
                                mDrawerLayout.openDrawer(mDrawerList);
                            }
                        }

                    }
                });
                int orientation = this.getResources().getConfiguration().orientation;
                Configuration configuration = this.getResources().getConfiguration();

                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    b.setVisibility(View.GONE);
                }

            }
        } else if (getActionBar() != null && getResources().getBoolean(R.bool.centerActionBarLogo)) {

            getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getActionBar().setCustomView(R.layout.custom_logo);
            getActionBar().setDisplayShowTitleEnabled(false);
            getActionBar().setHomeButtonEnabled(false);
            getActionBar().setDisplayHomeAsUpEnabled(false);
            Button b = (Button) getActionBar().getCustomView().findViewById(R.id.drawerButton);
            RelativeLayout selectionHeader = null;
            // If the selectionHeader id field does not exist at run time, the lookup throws
            // NoSuchFieldError. It is caught and the header is treated as absent.
            try {
                selectionHeader = (RelativeLayout) getActionBar().getCustomView().findViewById(R.id.selectionHeader);
            } catch (NoSuchFieldError e) {

            }

            if (selectionHeader != null && DatabaseManager.getInstance().getSession().isDownloadableCategories() && !SingletonSyncHelper.isSyncInProgress()) {
                selectionHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doChangeGroup();
                    }
                });
                selectionHeader.setVisibility(View.VISIBLE);
            } else if (selectionHeader != null) {
                selectionHeader.setVisibility(View.GONE);
            }

            if (b != null) {


                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        if (mDrawerLayout != null) {
                            if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
                                mDrawerLayout.closeDrawer(mDrawerList);
                            } else {
                                mDrawerLayout.openDrawer(mDrawerList);
                            }
                        }

                    }
                });

            }

        }

        // The header logo is applied after the custom view is in place, because setHeaderImage
        // loads into the custom view's icon.
        setHeaderImage(DatabaseManager.getInstance().getSession());

    }

    /**
     * Maps the exact activity class to the section that the tab bar highlights; any other class
     * falls back to Home.
     */
    private AppSection getAppSection() {
        if (thisActivity.getClass() == HomeActivity.class) {
            return AppSection.Home;
        }
        if (thisActivity.getClass() == FollowUpActivity.class) {
            return AppSection.FollowUp;
        }
        if (thisActivity.getClass() == AgendaActivity.class) {
            return AppSection.Agenda;
        }
        if (thisActivity.getClass() == WhatsNewActivity.class) {
            return AppSection.WhatsNew;
        }
        if (thisActivity.getClass() == MediaLibraryActivity.class) {
            return AppSection.MediaLibrary;
        }
        if (thisActivity.getClass() == SettingsActivity.class) {
            return AppSection.Setting;
        }
        if (thisActivity.getClass() == FeedbackActivity.class) {
            return AppSection.Feedback;
        }
        return AppSection.Home;
    }

    /**
     * Sets up the side menu, bottom bar or drawer; the given items are not used.
     *
     * @param containerId
     * @param items
     */
    void initializeSideMenu(int containerId, ArrayList<SideMenuItem> items) {
        System.out.println("initializeSideMenu");

        if (this.findViewById(R.id.drawer_layout) == null) {

            if (this.findViewById((R.id.bottom_bar_container)) != null) {
                tabBar = (ModusBottomBar) this.findViewById(R.id.bottom_bar);
                tabBar.setViewListener(this);
            } else {
                sideMenuModel = new SideMenuModel();
                sideMenuModel.setMenuItems(MenuHelper.GetSideMenuItems());
                sideMenuFragment = new SideMenuFragment();

                sideMenuFragment.setModel(sideMenuModel);
                sideMenuFragment.setViewListener(this);

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(containerId, sideMenuFragment);
                transaction.commitAllowingStateLoss();
            }
        } else {

            mDrawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);
            mDrawerList = (ListView) this.findViewById(R.id.left_drawer);
            mDrawerList.setAdapter(new SlideAdapter(thisActivity, MenuHelper.GetSideMenuItems(), R.layout.menu_drawer_listitem_large));
            // Set the list's click listener

            mDrawerList.setOnItemClickListener(this);

            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setHomeButtonEnabled(true);
        }

        // The drawer button toggles the drawer and is hidden in landscape, the same as in the
        // right-aligned branch below.
        if (getResources().getBoolean(R.bool.forNavistar) || getResources().getBoolean(R.bool.customeHeaderLogo)) {


            getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getActionBar().setCustomView(R.layout.custom_logo);
            getActionBar().setDisplayShowTitleEnabled(false);
            getActionBar().setHomeButtonEnabled(false);
            getActionBar().setDisplayHomeAsUpEnabled(false);
            Button b = (Button) getActionBar().getCustomView().findViewById(R.id.drawerButton);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
                        mDrawerLayout.closeDrawer(mDrawerList);
                    } else {
                        mDrawerLayout.openDrawer(mDrawerList);
                    }
                }
            });

            int orientation = this.getResources().getConfiguration().orientation;
            Configuration configuration = this.getResources().getConfiguration();

            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                b.setVisibility(View.GONE);
            }


        }

        if (getResources().getBoolean(R.bool.alignActionBarLogoRight)) {

            getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getActionBar().setCustomView(R.layout.custom_logo);
            getActionBar().setDisplayShowTitleEnabled(false);
            getActionBar().setHomeButtonEnabled(false);
            getActionBar().setDisplayHomeAsUpEnabled(false);
            Button b = (Button) getActionBar().getCustomView().findViewById(R.id.drawerButton);

            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
                        mDrawerLayout.closeDrawer(mDrawerList);
                    } else {
                        mDrawerLayout.openDrawer(mDrawerList);
                    }
                }
            });

            int orientation = this.getResources().getConfiguration().orientation;
            Configuration configuration = this.getResources().getConfiguration();

            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                b.setVisibility(View.GONE);
            }


        } else if (getResources().getBoolean(R.bool.centerActionBarLogo)) {

            // The centered branch here wires the drawer button only when the layout contains it;
            // no selection header is set up in this form.
            getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getActionBar().setCustomView(R.layout.custom_logo);
            getActionBar().setDisplayShowTitleEnabled(false);
            getActionBar().setHomeButtonEnabled(false);
            getActionBar().setDisplayHomeAsUpEnabled(false);
            Button b = (Button) getActionBar().getCustomView().findViewById(R.id.drawerButton);
            if (b != null) {

                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
                            mDrawerLayout.closeDrawer(mDrawerList);
                        } else {
                            mDrawerLayout.openDrawer(mDrawerList);
                        }
                    }
                });

            }

        }
    }

    /**
     * Opens a closed drawer or closes an open one; it does nothing on layouts without a drawer.
     */
    public void toggleDrawer() {

        if (mDrawerLayout != null) {
            if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
                mDrawerLayout.closeDrawer(mDrawerList);
            } else {
                mDrawerLayout.openDrawer(mDrawerList);
            }
        }

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Delegates with force set to false, so the change is dropped while the activity is not in
     * front.
     */
    void showNewFragment(Fragment fragment, boolean addToBackStack, String tag) {
        showNewFragment(fragment, addToBackStack, false, tag);
    }

    /**
     * The category id is sent as a string. Starting for result with VPT_CLOSED lets
     * onActivityResult react when that screen is closed.
     */
    void showVPTActivity(Category category) {
        Intent VPTintent = new Intent(getApplicationContext(), VPTActivity.class);
        VPTintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        VPTintent.putExtra("categoryId", category.getId().toString());
        startActivityForResult(VPTintent, VPT_CLOSED, null);
    }

    /**
     * Wraps the single fragment in a list; force lets callers replace the fragment even while the
     * activity is paused.
     */
    void showNewFragment(Fragment fragment, boolean addToBackStack, boolean force, String tag) {
        if (isActive() || force) {
            List<Fragment> fragments = new LinkedList<Fragment>();
            fragments.add(fragment);
            showNewFragments(fragments, addToBackStack, tag);
        }
    }

    /**
     * The first fragment replaces the container's contents and any others are added on top, in
     * order; all of them share the tag. For example, [A, B] with tag "X" replaces with A, adds B,
     * and creates one back stack entry named "X". The alias view is set up again for that tag.
     */
    void showNewFragments(List<Fragment> fragments, boolean addToBackStack, String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        int                 i  = 0;
        for (Fragment f : fragments) {
            if (i++ == 0) {
                if (tag != null && !tag.isEmpty()) {
                    ft.replace(R.id.fragmentContainer, f, tag);
                } else {
                    ft.replace(R.id.fragmentContainer, f);
                }
            } else {
                if (tag != null && !tag.isEmpty()) {
                    ft.add(R.id.fragmentContainer, f, tag);
                } else {
                    ft.add(R.id.fragmentContainer, f);
                }
            }
        }
        if (addToBackStack) {
            if (tag != null && !tag.isEmpty()) {
                ft.addToBackStack(tag);
            } else {
                ft.addToBackStack(null);
            }

        }
        Log.i("NewFragments", "Frags size: " + fragments.size());
        // The fragment manager rejects commit() once state has been saved; the isActive check in
        // showNewFragment keeps normal calls out of that window after onPause.
        ft.commit();

        setupAliasView(tag);

    }

    /**
     * Brings an existing HomeActivity forward instead of creating a new one. It then calls
     * onBackPressed, which removes this screen only if it is not a root section or it has more
     * than one back stack entry.
     */
    void showHome() {
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        onBackPressed();

    }

    void showAgenda() {
        Intent intent = new Intent(getApplicationContext(), AgendaActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * With hideFollowup set, the follow-up tab opens What's New instead.
     */
    void showFollowUp() {

        if (AppDataRoom.getInstance().getApplicationContext().getResources().getBoolean(R.bool.hideFollowup)) {
            showWhatsNew();
        } else {
            Intent intent = new Intent(getApplicationContext(), FollowUpActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    void showWhatsNew() {
        Intent intent = new Intent(getApplicationContext(), WhatsNewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    void showFeedback() {
        Intent intent = new Intent(getApplicationContext(), FeedbackActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * With hideMediaLibrary set, the library tab opens Settings instead.
     */
    void showMediaLibrary() {
        if (AppDataRoom.getInstance().getApplicationContext().getResources().getBoolean(R.bool.hideMediaLibrary)) {
            showSetting();
        } else {
            Intent intent = new Intent(getApplicationContext(), MediaLibraryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    void showSetting() {
        Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // FLAG_ACTIVITY_RETAIN_IN_RECENTS exists only from Lollipop, so it is added only on those
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.addFlags(Intent.FLAG_ACTIVITY_RETAIN_IN_RECENTS);
        }
        startActivity(intent);
    }

    private void showSearch() {
        Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.addFlags(Intent.FLAG_ACTIVITY_RETAIN_IN_RECENTS);
        }
        startActivity(intent);
    }

    public void showNotifications() {
        Intent intent = new Intent(getApplicationContext(), NotificationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_RETAIN_IN_RECENTS);
        startActivity(intent);
    }

    /**
     * A SpotsDialog built in onCreate. The sync callbacks, the group picker and the show and
     * dismiss helpers all share it.
     */
    private AlertDialog progressDialog;

    /**
     * Stored by onCreateOptionsMenu and null until then. onResume, the groupSwitch receiver and
     * updateNotificationBell all check it before use.
     */
    private Menu menu;


    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.menu = menu;
        MenuInflater inflater = getMenuInflater();
        if (getResources().getBoolean(R.bool.alignActionBarLogoRight)) {
            inflater.inflate(R.menu.home_activity, menu);
            MenuItem logoutItem = menu.findItem(R.id.menu_logout);
            Session session = DatabaseManager.getInstance().getSession();
            Account currentAccount = session.getSelectedAccount();
            if (session != null && currentAccount != null) {
                String firstName = currentAccount.getFirstName();
                String lastName = currentAccount.getLastName();
                // The name suffix is built from whichever parts exist. First name A and last name
                // B give "(A B)"; only A gives "(A)"; no names leave it empty, so the title
                // becomes the logout label followed by a space.
                String userInfo = "";
                if (firstName != null && lastName != null) {
                    userInfo = "(" + firstName + " " + lastName + ")";
                } else if (firstName != null) {
                    userInfo = "(" + firstName + ")";

                } else if (lastName != null) {
                    userInfo = "(" + lastName + ")";

                }
                getResources().getLayout(R.layout.lead_view).close();


                if (logoutItem != null && !activity.getResources().getBoolean(R.bool.useButtonFastSwitcher)) {
                    logoutItem.setTitle(String.format("%s %s", Localizer.Localize(Localizer.Keys.LogOutButton), userInfo));

                }

                // Outside downloadable-categories mode this item is retitled for choosing a
                // content group; in that mode it is hidden because downloadSelection takes its
                // place.
                MenuItem groupSwitcher = menu.findItem(R.id.change_group);
                if (groupSwitcher != null && !DatabaseManager.getInstance().getSession().isDownloadableCategories()) {
                    groupSwitcher.setTitle(Localizer.Localize(Localizer.Keys.SELECT_CONTENT_GROUP_TITLE));

                } else if (groupSwitcher != null && DatabaseManager.getInstance().getSession().isDownloadableCategories()) {
                    groupSwitcher.setVisible(false);
                }
            }

            MenuItem searchMenu = menu.findItem(R.id.menu_search);
            searchMenu.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    showSearch();
                    return true;
                }
            });

            updateNotificationBell();

        } else {


            if (DatabaseManager.getInstance().getSession().isDownloadableCategories()) {

                // The class name is matched by substring, so any activity whose name contains
                // "SettingsActivity" gets this variant, which has no download item handling.
                if (activity.getComponentName().getClassName().contains("SettingsActivity")) {
                    inflater.inflate(R.menu.home_activity, menu);
                    MenuItem searchMenu = menu.findItem(R.id.menu_search);
                    searchMenu.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            showSearch();
                            return true;
                        }
                    });

                    updateNotificationBell();

                    MenuItem logoutItem = menu.findItem(R.id.menu_logout);
                    Session session = DatabaseManager.getInstance().getSession();
                    Account currentAccount = session.getSelectedAccount();
                    if (session != null && currentAccount != null) {
                        String firstName = currentAccount.getFirstName();
                        String lastName = currentAccount.getLastName();
                        String userInfo = "";
                        if (firstName != null && lastName != null) {
                            userInfo = "(" + firstName + " " + lastName + ")";
                        } else if (firstName != null) {
                            userInfo = "(" + firstName + ")";

                        } else if (lastName != null) {
                            userInfo = "(" + lastName + ")";

                        }
                        getResources().getLayout(R.layout.lead_view).close();


                        if (!activity.getResources().getBoolean(R.bool.useButtonFastSwitcher)) {
                            logoutItem.setTitle(String.format("%s %s", Localizer.Localize(Localizer.Keys.LogOutButton), userInfo));

                        }


                    }

                } else {
                    inflater.inflate(R.menu.home_activity, menu);


                    MenuItem groupSwitcher = menu.findItem(R.id.menu_search);
                    MenuItem download = menu.findItem(R.id.downloadSelection);
                    if (download != null) {
                        // The download item is shown only when no sync is running and the
                        // downloadable-categories setting is on.
                        if (!SingletonSyncHelper.isSyncInProgress() && SettingsManager.Companion.boolForKey(SettingsManager.Keys.isDownloadableCategories)) {
                            download.setVisible(true);
                        } else {
                            download.setVisible(false);
                        }
                    }
                    groupSwitcher.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            showSearch();
                            return true;
                        }
                    });
                    updateNotificationBell();

                    MenuItem logoutItem = menu.findItem(R.id.menu_logout);
                    Session session = DatabaseManager.getInstance().getSession();
                    Account currentAccount = session.getSelectedAccount();
                    if (session != null && currentAccount != null) {
                        String firstName = currentAccount.getFirstName();
                        String lastName = currentAccount.getLastName();
                        String userInfo = "";
                        if (firstName != null && lastName != null) {
                            userInfo = "(" + firstName + " " + lastName + ")";
                        } else if (firstName != null) {
                            userInfo = "(" + firstName + ")";

                        } else if (lastName != null) {
                            userInfo = "(" + lastName + ")";

                        }
                        getResources().getLayout(R.layout.lead_view).close();


                        if (!activity.getResources().getBoolean(R.bool.useButtonFastSwitcher)) {
                            logoutItem.setTitle(String.format("%s %s", Localizer.Localize(Localizer.Keys.LogOutButton), userInfo));

                        }


                        MenuItem groupSwitcher1 = menu.findItem(R.id.change_group);
                        if (groupSwitcher1 != null && !DatabaseManager.getInstance().getSession().isDownloadableCategories()) {
                            groupSwitcher1.setTitle(Localizer.Localize(Localizer.Keys.SELECT_CONTENT_GROUP_TITLE));

                        } else if (groupSwitcher1 != null && DatabaseManager.getInstance().getSession().isDownloadableCategories()) {
                            groupSwitcher1.setVisible(false);
                        }


                    }
                    // The download item is hidden on the selection screen itself, so that screen
                    // cannot be opened from within itself.
                    if (activity.getComponentName().getClassName().contains("DownloadableCategoriesSelectionActivity")) {
                        if (download != null) {
                            download.setVisible(false);
                        }
                    }
                }
                updateNotificationBell();

            } else {
                inflater.inflate(R.menu.home_activity, menu);
                MenuItem groupSwitcher = menu.findItem(R.id.menu_search);
                groupSwitcher.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        showSearch();
                        return true;
                    }
                });

                updateNotificationBell();

                MenuItem logoutItem = null;
                // With the fast-switcher button in use, the logout item is not looked up, so its
                // title stays unchanged.
                if (!activity.getResources().getBoolean(R.bool.useButtonFastSwitcher)) {
                    logoutItem = menu.findItem(R.id.menu_logout);
                }
                MenuItem download = menu.findItem(R.id.downloadSelection);
                if (download != null) {
                    if (!SingletonSyncHelper.isSyncInProgress() && SettingsManager.Companion.boolForKey(SettingsManager.Keys.isDownloadableCategories)) {
                        download.setVisible(true);
                    } else {
                        download.setVisible(false);
                    }
                }
                Session session = DatabaseManager.getInstance().getSession();
                Account currentAccount = session.getSelectedAccount();
                if (session != null && currentAccount != null) {
                    String firstName = currentAccount.getFirstName();
                    String lastName = currentAccount.getLastName();
                    String userInfo = "";
                    if (firstName != null && lastName != null) {
                        userInfo = "(" + firstName + " " + lastName + ")";
                    } else if (firstName != null) {
                        userInfo = "(" + firstName + ")";

                    } else if (lastName != null) {
                        userInfo = "(" + lastName + ")";

                    }
                    getResources().getLayout(R.layout.lead_view).close();


                    if (logoutItem != null && !activity.getResources().getBoolean(R.bool.useButtonFastSwitcher)) {
                        logoutItem.setTitle(String.format("%s %s", Localizer.Localize(Localizer.Keys.LogOutButton), userInfo));

                    }


                    MenuItem groupSwitcher1 = menu.findItem(R.id.change_group);
                    if (groupSwitcher1 != null && !DatabaseManager.getInstance().getSession().isDownloadableCategories()) {
                        groupSwitcher1.setTitle(Localizer.Localize(Localizer.Keys.SELECT_CONTENT_GROUP_TITLE));

                    } else if (groupSwitcher1 != null && DatabaseManager.getInstance().getSession().isDownloadableCategories()) {
                        groupSwitcher1.setVisible(false);
                    }


                }
            }

        }


        return true;

    }

    /**
     * The bell shows only when notifications are enabled, the menu exists and at least one
     * notification is stored. The badge appears only when unread notifications exist. For example,
     * 3 stored and 0 new show the bell without a count, while 0 stored hides the item. Tapping the
     * bell opens NotificationActivity.
     */
    public void updateNotificationBell() {
        long notificationCount = DatabaseManager.getInstance().getNotifications().size();
        if (getResources().getBoolean(R.bool.enableNotifications) && menu != null && notificationCount > 0) {

            RelativeLayout notificationLayout = (RelativeLayout) menu.findItem(R.id.menu_notifications).getActionView();

            ImageView ivNewNotifications = (ImageView) notificationLayout.findViewById(R.id.ivNewNotifications);

            TextViewWithFont tvNewNotificationCount = (TextViewWithFont) notificationLayout.findViewById(R.id.tvNewNotificationCount);
            long numberOfNewNotifications = DatabaseManager.getInstance().getNewNotificationCount();
            if (numberOfNewNotifications > 0) {

                ivNewNotifications.setVisibility(View.VISIBLE);
                tvNewNotificationCount.setVisibility(View.VISIBLE);
                tvNewNotificationCount.setText(String.valueOf(numberOfNewNotifications));
            } else {
                ivNewNotifications.setVisibility(View.GONE);
                tvNewNotificationCount.setVisibility(View.GONE);
            }
            notificationLayout.setOnClickListener(v -> showNotifications());
        } else if (menu != null) {
            // If the menu has no notifications item, findItem returns null and the resulting
            // exception is caught, so menus without a bell still work.
            try {
                menu.findItem(R.id.menu_notifications).setVisible(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set through setHome and read by onPrepareOptionsMenu, so only screens that call
     * setHome(true) show the change-group item.
     */
    boolean isHome = false;

    public void setHome(boolean home) {
        isHome = home;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {


        MenuItem groupSwitcher = menu.findItem(R.id.change_group);
        if (groupSwitcher != null) {

            if (!DatabaseManager.getInstance().getSession().isDownloadableCategories()) {

                groupSwitcher.setVisible(isHome);
                if (SingletonSyncHelper.isSyncInProgress()) {
                    groupSwitcher.setVisible(false);
                }
            } else {
                groupSwitcher.setVisible(false);

            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Both the classic change-group item and the download-selection item lead to
            // doChangeGroup, which decides between the selection screen and the picker dialogs.
            case R.id.change_group:
            case R.id.downloadSelection:
                doChangeGroup();

                return true;
            case R.id.menu_logout:
                doLogout();
                return true;

            case R.id.home:
                showHome();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * CLEAR_TOP closes any activities above an existing HomeActivity, and finish removes this
     * screen, so the user lands on a fresh home stack.
     */
    protected void showHomeScreen() {
        Intent i = new Intent(this, HomeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    /**
     * Set to false by onSyncIncomplete.
     */
    boolean didComplete = false;

    /**
     * Saves the session as logged out and clears the global sync flag, then opens the intro or the
     * authentication screen depending on the introScreen resource and finishes this screen.
     * NO_HISTORY keeps the intro screen out of the back stack.
     */
    public void doLogout() {
        Session session = DatabaseManager.getInstance().getSession();

        session.setLoggedIn(false);
        DatabaseManager.getInstance().updateSession(session);
        SingletonSyncHelper.setSyncInProgress(false);
        if (getResources().getBoolean(R.bool.introScreen)) {
            Intent i = new Intent(this, IntroActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } else {
            Intent i = new Intent(this, AuthenticationActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();

        }


    }

    /**
     * In downloadable-categories mode this opens the selection screen with request code 12.
     * Otherwise it shows either a quick list of downloaded groups or a full sectioned picker,
     * depending on two resource flags.
     */
    void doChangeGroup() {
        if (SettingsManager.Companion.boolForKey(SettingsManager.Keys.isDownloadableCategories)) {

            Intent intent = new Intent(getApplicationContext(), DownloadableCategoriesSelectionActivity.class);
            startActivityForResult(intent, 12);
        } else {

            // Holds the groups already downloaded for the selected account. The full picker also
            // uses it to spot groups that are newly chosen and need a first fetch.
            final List<ContentGroup> streamsToDownload = DatabaseManager.getInstance().getDownloadedContentGroups(DatabaseManager.getInstance().getSession().getSelectedAccount());


            final ArrayAdapter<ContentGroup> modeAdapter = new ArrayAdapter<ContentGroup>(this, android.R.layout.simple_list_item_1);
            // The quick list is filled only when un-downloaded groups are not to be shown or the
            // device is offline; otherwise the adapter is left empty.
            if (!activity.getResources().getBoolean(R.bool.showUnDownloadedGroupsFastSwitcher) || !Utility.isConnected(activity)) {

                for (ContentGroup group : streamsToDownload) {
                    modeAdapter.add(group);


                }

            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            if (getResources().getBoolean(R.bool.updateFastGroupSwitcher) && !getResources().getBoolean(R.bool.useFullGroupSwitcherHomeView)) {

                builder.setAdapter(modeAdapter, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        // The chosen group is saved as the account's selection, and the progress
                        // listener is attached before any check is started.
                        Account currentAccount = DatabaseManager.getInstance().getSession().getSelectedAccount();
                        currentAccount.setSelectedContentGroup(modeAdapter.getItem(which));
                        DatabaseManager.getInstance().updateAccount(currentAccount);
                        SingletonSyncHelper.getInstance().setProgressListener(progressListener);
                        final Long lastUpdateCheckTime = PreferenceManager.getDefaultSharedPreferences(thisActivity).getLong("lastUpdateCheckTime", 0);
                        // Group checks are limited to one per hour. The stored time defaults to 0
                        // (never). For example, with a last check 3,000,000 ms ago the sum has not
                        // passed 3,600,000 ms, so no check runs and only "group-switch" is
                        // broadcast. Offline picks also show a toast.
                        if (Utility.isConnected(thisActivity) && (lastUpdateCheckTime == 0 || System.currentTimeMillis() > lastUpdateCheckTime + 60 * 60 * 1000)) {
                            SingletonSyncHelper.getInstance().CheckThroughFastGroupSwitcher(currentAccount.getSelectedContentGroup());
                        } else {
                            if (!Utility.isConnected(thisActivity)) {
                                Toast.makeText(activity, Localizer.Localize(Localizer.Keys.NETWORK_CONNECTION_REQUIRED_MESSAGE) + " " + Localizer.Localize(Localizer.Keys.UPDATE_CANCELLED), Toast.LENGTH_SHORT).show();
                            }
                            Intent i = new Intent("group-switch");

                            LocalBroadcastManager.getInstance(thisActivity).sendBroadcast(i);
                        }

                        // "group-switch" is broadcast after every pick, so listeners refresh even
                        // while a check runs in the background.
                        Intent i = new Intent("group-switch");

                        LocalBroadcastManager.getInstance(thisActivity).sendBroadcast(i);

                    }
                });


                builder.setNegativeButton(Localizer.Localize(Localizer.Keys.CancelButton), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progressDialog.dismiss();
                    }
                });


                builder.setCancelable(false);
                builder.setTitle(Localizer.Localize(Localizer.Keys.ChangeGroupButton));
                builder.show();
            } else {
                // The full picker lists the selected account's groups in a sectioned ListView.
                // Un-downloaded groups are disabled only when they are not to be shown and the
                // device is online.
                ListView lv = new ListView(this);
                boolean shouldDisableUnDownloadedGroups = false;
                if (!activity.getResources().getBoolean(R.bool.showUnDownloadedGroupsFastSwitcher) && Utility.isConnected(activity)) {
                    shouldDisableUnDownloadedGroups = true;


                }
                final SectionedListAdapter sectionedListAdapter = UIHelper.GetGroupPickerView(activity, Collections.singletonList(DatabaseManager.getInstance().getSession().getSelectedAccount()), shouldDisableUnDownloadedGroups, true);
                lv.setAdapter(sectionedListAdapter);
                builder.setNegativeButton(Localizer.Localize(Localizer.Keys.CancelButton), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        Utility.resetOrientation(activity);
                        progressDialog.dismiss();
                    }
                });

                // Save walks every non-section entry. A selected entry becomes the user-selected
                // group of the account and the session, and all its subcategories are flagged for
                // download on a worker thread. An entry marked for deletion has its download time
                // reset and its files purged on a worker thread. Orientation is unlocked
                // afterwards.
                builder.setPositiveButton(this.getResources().getString(R.string.SaveButton), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        for (SectionedListItem sectionedListItem : sectionedListAdapter.getItems()) {
                            if (!(sectionedListItem.isSection())) {

                                final SectionedListEntry sectionedListEntry = (SectionedListEntry) sectionedListItem;

                                if (sectionedListItem.isSelected()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.show();
                                        }
                                    });

                                    final ContentGroup cg = sectionedListEntry.getContentGroup();
                                    Account currentAccount = cg.getAccount();

                                    cg.setUserSelectedGroup(true);

                                    DatabaseManager.getInstance().updateContentGroup(cg);
                                    currentAccount.setSelectedContentGroup(cg);
                                    DatabaseManager.getInstance().updateAccount(currentAccount);
                                    Session session = DatabaseManager.getInstance().getSession();
                                    session.setSelectedAccount(currentAccount);
                                    DatabaseManager.getInstance().updateSession(session);
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            DatabaseManager.getInstance().setAllContentGroupSubCategoriesDownloadFlag(cg.getId(), true);
                                        }
                                    }).start();


                                    if (!streamsToDownload.contains(cg)) {
                                        streamsToDownload.add(cg);

                                        // A first download, or one older than 1000 * 60 * 60 * 24
                                        // * 14 = 1,209,600,000 ms (14 days, still within int
                                        // range), starts a fetch when online. Otherwise the
                                        // progress dialog is closed at once.
                                        if (Utility.isConnected(thisActivity) && (cg.getLastDownload() == 0 || System.currentTimeMillis() - cg.getLastDownload() > 1000 * 60 * 60 * 24 * 14)) {
                                            Session session1 = DatabaseManager.getInstance().getSession();
                                            session1.setDownloadRunning(true);
                                            DatabaseManager.getInstance().updateSession(session1);

                                            SingletonSyncHelper.getInstance().setProgressListener(progressListener);
                                            SingletonSyncHelper.getInstance().FetchContent(cg);
                                        } else {

                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    progressDialog.dismiss();
                                                }
                                            });

                                        }


                                    }

                                    Intent i = new Intent("group-switch");

                                    LocalBroadcastManager.getInstance(thisActivity).sendBroadcast(i);
                                    Log.i("appdataroom", String.format("Settings group picker detected selected group %s", cg.getName()));

                                } else if (sectionedListItem.isDeleted()) {
                                    final ContentGroup group = sectionedListEntry.getContentGroup();
                                    sectionedListEntry.showDelete = false;
                                    // Setting the download time to 0 marks the group as never
                                    // downloaded, so choosing it later meets the fetch condition
                                    // in the selection branch.
                                    group.setLastDownload(0);
                                    DatabaseManager.getInstance().updateContentGroup(group);
                                    Log.i("Purge", "Before Purge");

                                    new Thread(new Runnable() {

                                        @Override
                                        public void run() {
                                            Utility.PurgeContentGroup(group);
                                            Log.i("Purge", "After Purge");
                                        }
                                    }).start();
                                }
                            }
                        }

                        Utility.resetOrientation(activity);

                    }

                });

                // A tap on the current group reveals its delete option instead of toggling it. A
                // tap on another group toggles its selection while deselecting every other entry,
                // so at most one non-current group is selected. A new adapter is then set so all
                // rows redraw.
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        SectionedListItem sli = (SectionedListItem) parent.getItemAtPosition(position);

                        ArrayList<SectionedListItem> sectionedListItems = sectionedListAdapter.getItems();

                        for (SectionedListItem sectionedListItem : sectionedListItems) {
                            if (!(sectionedListItem.isSection())) {
                                SectionedListEntry sectionedListEntry = (SectionedListEntry) sectionedListItem;

                                if (sectionedListEntry.equals(sli)) {

                                    if (Utility.GetCurrentContentGroup() != null && Utility.GetCurrentContentGroup().getId().equals(sectionedListEntry.getContentGroup().getId())) {
                                        sectionedListEntry.showDelete = true;
                                    } else {
                                        sectionedListItem.setSelected(!sectionedListItems.get(position).isSelected());
                                    }

                                } else {
                                    if (Utility.GetCurrentContentGroup() != null && Utility.GetCurrentContentGroup().getId().equals(sectionedListEntry.getContentGroup().getId())) {
                                        sectionedListEntry.showDelete = false;
                                    } else {
                                        sectionedListItem.setSelected(false);
                                    }

                                }
                            }
                        }


                        SectionedListAdapter sectionedListAdapter1 = new SectionedListAdapter(context, sectionedListItems, R.layout.content_group_list_item, true);

                        lv.setAdapter(sectionedListAdapter1);
                    }
                });
                builder.setView(lv);

                builder.setCancelable(false);

                builder.setTitle(Localizer.Localize(Localizer.Keys.ChangeGroupButton));
                builder.show();
            }


        }
    }

    /**
     * Prefers the account's theme. It falls back to the account-level theme when that theme is
     * missing, has no logo or names "theme_null". The logo is loaded from the storage directory,
     * with a placeholder, only when the file exists and the action bar has a custom view.
     */
    void setHeaderImage(Session session) {
        if (session.getSelectedAccount() != null && session.getSelectedAccount().getSelectedContentGroup() != null) {
            ContentGroup contentGroup = session.getSelectedAccount().getSelectedContentGroup();
            Theme contentGroupTheme = session.getSelectedAccount().getTheme();
            if (contentGroupTheme == null || contentGroupTheme.getLogo() == null || contentGroupTheme.getLogo().equals("theme_null")) {
                contentGroupTheme = session.getSelectedAccount().getAccountTheme();
            }
            String logoPath = "";
            if (contentGroupTheme != null && contentGroupTheme.getLogo() != null && Utility.DoesFileExist(contentGroupTheme.getLogo(), getApplicationContext())) {
                logoPath = String.format("%s/%s", StorageHelper.getStorageDir(this), contentGroupTheme.getLogo());
            }

            if (getActionBar() != null && getActionBar().getCustomView() != null && contentGroupTheme != null && Utility.DoesFileExist(contentGroupTheme.getLogo(), getApplicationContext())) {
                ImageView headerImage = (ImageView) getActionBar().getCustomView().findViewById(R.id.icon);
                Picasso.with(this).load(new File(logoPath)).placeholder(R.drawable.thumbnail_placeholder).into(headerImage);
            }

            if (getActionBar() != null) {
                getActionBar().setDisplayShowTitleEnabled(false);
            }


        }


    }

    /**
     * Builds the file from the storage directory and the given name, skipping an empty name or
     * "themenull". The image is scaled to fill the view with fit and centerCrop, and is blurred
     * first when the blur setting is on.
     */
    public void setBackgroundImage(final Activity activity, String backgroundImage, ImageView backgroundImageView) {
        if (backgroundImage != null) {

            final ImageView bgView = backgroundImageView;
            File backgroundFile = null;
            if (!backgroundImage.equals("") && !backgroundImage.equals("themenull")) {
                backgroundFile = new File(StorageHelper.getStorageDir(activity), backgroundImage);
            }
            if (bgView != null && backgroundFile != null) {

                if (SettingsManager.Companion.boolForKey(SettingsManager.Keys.applyBlurEffectToContentScreens)) {
                    // BlurTransformation takes a blur radius of 25 and a sampling factor of 1, so
                    // the image is blurred at full resolution.
                    Picasso.with(activity).load(backgroundFile).transform(new BlurTransformation(context, 25, 1)).fit().centerCrop().into(bgView);
                } else {
                    Picasso.with(activity).load(backgroundFile).fit().centerCrop().into(bgView);

                }


            }
        }
    }

    /**
     * Needs a selected content group and a backgroundImage view inside contentView; it returns
     * early without either. It takes the group theme or the global theme, then picks the image
     * field for this activity class. It falls back to the account theme for a missing image, and
     * to the default background colour when none is found.
     */
    public void updateTheme() {
        if (DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup() == null)
            return;
        Theme contentGroupTheme = DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup().getTheme();
        if (contentGroupTheme == null) {
            contentGroupTheme = DatabaseManager.getInstance().getTheme();

        }
        ImageView backgroundView = (ImageView) contentView.findViewById(R.id.backgroundImage);
        if (backgroundView == null)
            return;

        // Home and Search share the general background image; each other section reads its own
        // theme image path.
        if (thisActivity.getClass() == HomeActivity.class || thisActivity.getClass() == SearchActivity.class) {
            if (contentGroupTheme.getBackgroundImage() == null) {
                contentGroupTheme = DatabaseManager.getInstance().getSession().getSelectedAccount().getAccountTheme();
            }
            if (contentGroupTheme.getBackgroundImage() != null) {
                setBackgroundImage(thisActivity, contentGroupTheme.getBackgroundImage(), backgroundView);
            } else {
                backgroundView.setImageDrawable(null);
                backgroundView.setBackgroundColor(getResources().getColor(R.color.defaultBackgroundColor));
            }
        } else if (thisActivity.getClass() == FollowUpActivity.class) {
            if (contentGroupTheme.getFollowupThemeImagePath() == null) {
                contentGroupTheme = DatabaseManager.getInstance().getSession().getSelectedAccount().getAccountTheme();

            }
            if (contentGroupTheme.getFollowupThemeImagePath() != null && contentGroupTheme.getFollowupThemeImagePath() != "") {
                setBackgroundImage(thisActivity, contentGroupTheme.getFollowupThemeImagePath(), backgroundView);
            } else {
                backgroundView.setImageDrawable(null);
                backgroundView.setBackgroundColor(getResources().getColor(R.color.defaultBackgroundColor));
            }
        } else if (thisActivity.getClass() == AgendaActivity.class) {
            if (contentGroupTheme.getAgendaThemeImagePath() == null) {
                contentGroupTheme = DatabaseManager.getInstance().getSession().getSelectedAccount().getAccountTheme();

            }
            if (contentGroupTheme.getAgendaThemeImagePath() != null && contentGroupTheme.getAgendaThemeImagePath() != "") {
                setBackgroundImage(thisActivity, contentGroupTheme.getAgendaThemeImagePath(), backgroundView);
            } else {
                backgroundView.setImageDrawable(null);
                backgroundView.setBackgroundColor(getResources().getColor(R.color.defaultBackgroundColor));
            }
        } else if (thisActivity.getClass() == WhatsNewActivity.class) {
            if (contentGroupTheme.getWhatsnewThemeImagePath() == null) {
                contentGroupTheme = DatabaseManager.getInstance().getSession().getSelectedAccount().getAccountTheme();

            }
            if (contentGroupTheme.getWhatsnewThemeImagePath() != null && contentGroupTheme.getWhatsnewThemeImagePath() != "") {
                setBackgroundImage(thisActivity, contentGroupTheme.getWhatsnewThemeImagePath(), backgroundView);
            } else {
                backgroundView.setImageDrawable(null);
                backgroundView.setBackgroundColor(getResources().getColor(R.color.defaultBackgroundColor));
            }
        } else if (thisActivity.getClass() == MediaLibraryActivity.class) {

            if (contentGroupTheme.getLibraryThemeImagePath() == null) {
                contentGroupTheme = DatabaseManager.getInstance().getSession().getSelectedAccount().getAccountTheme();

            }
            if (contentGroupTheme.getLibraryThemeImagePath() != null && contentGroupTheme.getLibraryThemeImagePath() != "") {
                setBackgroundImage(thisActivity, contentGroupTheme.getLibraryThemeImagePath(), backgroundView);
            } else {
                backgroundView.setImageDrawable(null);
                backgroundView.setBackgroundColor(getResources().getColor(R.color.defaultBackgroundColor));
            }
        } else if (thisActivity.getClass() == SettingsActivity.class) {
            if (contentGroupTheme.getSettingsThemeImagePath() == null) {
                contentGroupTheme = DatabaseManager.getInstance().getSession().getSelectedAccount().getAccountTheme();

            }
            if (contentGroupTheme.getSettingsThemeImagePath() != null && contentGroupTheme.getSettingsThemeImagePath() != "") {
                setBackgroundImage(thisActivity, contentGroupTheme.getSettingsThemeImagePath(), backgroundView);
            } else {
                backgroundView.setImageDrawable(null);
                backgroundView.setBackgroundColor(getResources().getColor(R.color.defaultBackgroundColor));
            }
        }


    }

    /**
     * Density scaling for various device sizes
     */
    private float displayDensity;
    /**
     * Screen height in dp, computed as pixels divided by density. For example, 1920 px at density
     * 3.0 gives 640 dp.
     */
    private float displayDpHeight;
    private float displayDpWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);


        progressDialog = new SpotsDialog.Builder().setContext(this).setTheme(R.style.progressDialogTheme).build();
        displayDensity = getResources().getDisplayMetrics().density;
        displayDpHeight = dm.heightPixels / displayDensity;
        displayDpWidth = dm.widthPixels / displayDensity;


        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("sync-helper-size-warning")
        );


        Log.i(TAG, String.format("Display Metrics: Height %f, width %f, density %f", displayDpHeight,
                displayDpWidth, displayDensity));

        // Many helpers and callbacks use this field; it stays null until this line runs.
        activity = this;

        AgendaManager.init(activity);


        // The same receiver is registered for two actions; the single unregister in onDestroy
        // removes both registrations.
        LocalBroadcastManager.getInstance(this).registerReceiver(groupSwitch,
                new IntentFilter("group-switch")
        );
        LocalBroadcastManager.getInstance(this).registerReceiver(groupSwitch,
                new IntentFilter("group-switch-already-downloaded")
        );
        LocalBroadcastManager.getInstance(this).registerReceiver(bindTabBar,
                new IntentFilter("bindTabBar")
        );

        // reload media if the alias was changed
        LocalBroadcastManager.getInstance(this).registerReceiver(reloadMedia,
                new IntentFilter("alias-change-reload-media")
        );

        LocalBroadcastManager.getInstance(this).registerReceiver(reloadMedia,
                new IntentFilter("reload-media")
        );


        LocalBroadcastManager.getInstance(this).registerReceiver(newNotification,
                new IntentFilter("new-notification")
        );

        // Seeds the section history with 0 so that the first logged entry is Home's position.
        prevPosition.add(0);

        if (leadCaptureAlertDialog == null) {
            String mainColor;
            if (DatabaseManager.getInstance().getSession().getTheme() != null) {
                mainColor = DatabaseManager.getInstance().getSession().getTheme().getColor();
            } else {
                // Black is used as the lead dialog colour when the session has no theme or the
                // theme has no colour.
                mainColor = "#000000";
            }
            if (mainColor == null) {
                mainColor = "#000000";
            }
            leadCaptureAlertDialog = new LeadCaptureAlertDialog(context, thisActivity, mainColor);
        }
        aliasTopMargin = (int) getResources().getDimension(R.dimen.aliasViewMarginTop);
        leadCaptureAlertDialog.setDelegate(leadResponseDelegate);

    }


    @Override
    public void onStart() {
        // An exception from the framework's onStart is logged rather than rethrown, so the screen
        // keeps running.
        try {
            super.onStart();
        } catch (Exception e) {
            Log.e(TAG, "onStart failed", e);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(groupSwitch);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bindTabBar);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(reloadMedia);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(newNotification);
        super.onDestroy();
    }


    /**
     * Converts a section position into a row of the side menu. For example, position 5 with the
     * library hidden becomes 4; with the follow-up tab also hidden, any position of 3 or more
     * drops by one, so 5 ends as 3.
     */
    protected void highlightSideMenuIndex(int position) {
        if (sideMenuFragment != null) {
            //Check for MediaLibrary Tab is active or not . If its not Active ,then set menu to Setting tab
            if (position == 5 && activity.getResources().getBoolean(R.bool.hideMediaLibrary)) {
                position = 4;
            }
            // Adjusting according to the hideFollowupTab setting
            int adjustedPosition = (position >= 3 & SettingsManager.Companion.boolForKey(SettingsManager.Keys.hideFollowupTab)) ? position - 1 : position;
            sideMenuFragment.highlightIndex(adjustedPosition);
        }
    }


    /**
     * Applies the same position adjustment as the side menu, then marks that row checked in the
     * drawer list.
     */
    protected void highlightDrawerNavigation(int position) {
        if (mDrawerList != null) {
            //Check for MediaLibrary Tab is active or not . If its not Active ,then set menu to Setting tab
            if (position == 5 && activity.getResources().getBoolean(R.bool.hideMediaLibrary)) {
                position = 4;
            }

            // Adjusting according to the hideFollowupTab setting
            int adjustedPosition = (position >= 3 && SettingsManager.Companion.boolForKey(SettingsManager.Keys.hideFollowupTab)) ? position - 1 : position;
            mDrawerList.setItemChecked(adjustedPosition, true);
        }

    }

    /**
     * Checks whether the selected account has a feedback URL or a feedback form URL
     *
     * @return accountStatus true/false
     */
    public boolean isFeedbackEnable() {
        // Feedback counts as enabled when the selected account has either a non-empty feedback URL
        // or a non-empty feedback form URL; with no session or account it returns false.
        boolean accountStatus = false;

        Session session = DatabaseManager.getInstance().getSession();

        if (session != null) {

            Account currentAccount = session.getSelectedAccount();

            if (currentAccount != null && ((currentAccount.getFeedbackURL() != null && currentAccount.getFeedbackURL().length() > 0) || (currentAccount.getFeedBackFormURL() != null && currentAccount.getFeedBackFormURL().length() > 0))) {
                accountStatus = true;
            }

        }
        return accountStatus;
    }


    /**
     * Only one of tabBar, sideMenuModel with its fragment, or the drawer fields is set by a given
     * initializeSideMenu call; every consumer checks for null.
     */
    ModusBottomBar tabBar;
    ListView         mDrawerList;
    private SideMenuFragment sideMenuFragment;
    SideMenuModel    sideMenuModel;
    Activity         activity;


    /**
     * Final reference to this activity, usable inside anonymous classes, where this refers to the
     * inner object.
     */
    protected final Activity thisActivity = this;
    protected       DrawerLayout mDrawerLayout;
    public LeadCaptureAlertDialog leadCaptureAlertDialog;

    private AliasModel aliasModel;
    private AliasView  aliasView;

    /**
     * Must be set by the subclass to its root view before updateTheme or setupAliasView runs,
     * because both look up their views inside it.
     */
    public View contentView;

    /**
     * Built by getSplitPanelFragmentForCategory and refreshed by the reloadMedia receiver.
     */
    SplitPanelModel currentContentModel;

    /**
     * A flag local to this activity, separate from SingletonSyncHelper's global sync state;
     * updateNow sets it.
     */
    public boolean isSyncInProgress() {
        return syncInProgress;
    }

    public void setSyncInProgress(boolean syncInProgress) {
        this.syncInProgress = syncInProgress;
    }

    private boolean syncInProgress;


    @Override
    public void onTabSelected(AppSection selectedSection) {
        switch (selectedSection) {
            case Home:
                showHome();
                break;

            case Agenda:
                showAgenda();
                break;

            case FollowUp:
                showFollowUp();
                break;

            case Feedback:
                showFeedback();
                break;

            case WhatsNew:
                showWhatsNew();
                break;

            case MediaLibrary:
                showMediaLibrary();
                break;

            case Setting:
                showSetting();
                break;

            default:
                break;
        }
    }

    @Override
    public void onMenuItemChanged(SideMenuItem menuItem) {
        switch (menuItem.appSection) {
            case Home:
                showHome();
                break;

            case Agenda:
                showAgenda();
                break;

            case FollowUp:
                showFollowUp();
                break;

            case Feedback:
                showFeedback();
                break;

            case WhatsNew:
                showWhatsNew();
                break;

            case MediaLibrary:
                showMediaLibrary();
                break;

            case Setting:
                showSetting();
                break;

            default:
                break;
        }
        prevPosition.add(menuItem.appSection.ordinal());
        Log.i("PrevPos", String.valueOf(prevPosition.get(prevPosition.size() - 1)));
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //Hiding an open drawer
        mDrawerLayout.closeDrawer(mDrawerList);
        SideMenuItem menuItem = (SideMenuItem) mDrawerList.getAdapter().getItem(position);


        switch (menuItem.appSection) {
            case Home:
                showHome();
                break;

            case Agenda:
                showAgenda();
                break;

            case FollowUp:
                showFollowUp();
                break;

            case Feedback:
                showFeedback();
                break;

            case WhatsNew:
                showWhatsNew();
                break;

            case MediaLibrary:
                showMediaLibrary();
                break;

            case Setting:
                showSetting();
                break;

            default:
                break;
        }

    }


    public void setOverrideLeadCaptureDelegate(){

    }

    /**
     * Orientation is locked for the capture. The lead delegate unlocks it on save or cancel.
     */
    public void startLeadCapture() {
        Utility.lockOrientation(thisActivity);
        leadCaptureAlertDialog.startLeadCapture();
    }

    /**
     * Opens the barcode scanner with the kind of scan requested. Its outcome arrives in
     * onActivityResult, which checks the result codes.
     */
    public void scanGenericBarcode(String openFor) {
        Intent intent = new Intent(this, BarCodeScanner.class);
        intent.putExtra("scanForType", openFor);
        startActivityForResult(intent, GENERIC_SCAN);
    }

    /**
     * Runs on the UI thread because the lead dialog shows views; the false flag is passed through
     * unchanged.
     */
    public void displayLeadCaptureFromGuid(String guid) {
        runOnUiThread(() -> leadCaptureAlertDialog.displayLeadFromGuid(guid, false));
    }

    public Lead getLastLeadCaptured() {
        return this.lastCapturedLead;
    }

    /**
     * OK runs updateNow and No only closes the dialog; both buttons dismiss the dialog first.
     */
    private void showUpdateNowDialog(int numberOfFilesToUpdate) {
        DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        updateNow();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        new AlertDialog.Builder(this)
                .setMessage(
                        Localizer.Localize(Localizer.Keys.FilesToDownloadAlertText)
                )
                .setPositiveButton(Localizer.Localize(Localizer.Keys.OkButton), dialogListener)
                .setNegativeButton("No", dialogListener)
                .show();
    }

    /**
     * Runs only for a logged-in session. checkLoggedIn logs out otherwise. It marks this
     * activity's sync flag and shows a short "Updating..." toast.
     */
    private void updateNow() {

        if (checkLoggedIn()) {

            syncInProgress = true;
            Toast.makeText(activity, String.format("%s", "Updating..."), Toast.LENGTH_SHORT).show();

        }
    }

    public void showProgressDialog() {
        progressDialog.show();
    }

    public void dismissProgressDialog() {

        progressDialog.dismiss();

    }

    /**
     * Creates the dialog lazily if it does not exist yet. Unlike onCreate, it uses the session
     * theme's colour without the black fallback.
     */
    public LeadCaptureAlertDialog getLeadCaptureDialog() {
        if (leadCaptureAlertDialog == null) {
            leadCaptureAlertDialog = new LeadCaptureAlertDialog(
                    context,
                    thisActivity,
                    DatabaseManager.getInstance().getSession().getTheme().getColor()
            );
        }

        return leadCaptureAlertDialog;
    }

    /**
     * On save, records the lead, broadcasts "lead-was-altered" and unlocks orientation. On cancel,
     * it only unlocks orientation. On dismiss it does nothing.
     */
    private final LeadCaptureAlertDialog.LeadAlertViewDelegate leadResponseDelegate = new LeadCaptureAlertDialog.LeadAlertViewDelegate() {
        @Override
        public void leadAlertJustSavedThisLead(Lead lead) {
            Intent leadSavedIntent = new Intent("lead-was-altered");
            lastCapturedLead = lead;
            LocalBroadcastManager.getInstance(activity).sendBroadcast(leadSavedIntent);
            Utility.resetOrientation(thisActivity);
        }

        @Override
        public void leadGenerationHasBeenCanceled() {
            Utility.resetOrientation(thisActivity);
        }

        @Override
        public void leadAlertDialogHasDismissed() {

        }


    };
    /**
     * The count is read once and one pop is queued per entry; popBackStack is asynchronous, so the
     * stack empties later. An IllegalStateException, thrown for example when state is already
     * saved, is printed and ignored.
     */
    protected void clearBackStack()
    {
        try
        {
            int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
            for(int i = 0; i < backStackEntryCount; i++)
            {
                getSupportFragmentManager().popBackStack();
            }
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Builds a split-panel model with an empty title and the account theme. The model holds the
     * category, its media and subcategories, the empty-category placeholder and the header-plus
     * flag, and excludes the Send and Delete media actions. It is stored in currentContentModel so
     * reloadMedia can refresh its media later.
     */
    SplitPanelFragment getSplitPanelFragmentForCategory(Category category, SplitPanelFragmentListener listener)
    {
        aliasTopMargin = (int) getResources().getDimension(R.dimen.aliasViewMarginTop);

        currentContentModel = new SplitPanelModel(
                "",
                DatabaseManager.getInstance().getSession().
                        getSelectedAccount().
                        getTheme()
        );


        currentContentModel.setShowHeaderPlus(getResources().getBoolean(R.bool.enableHeaderPlus));
        currentContentModel.setCategoryBeingDisplayed(category);



        currentContentModel.addExcludedMediaMenuItem(MediaMenuItems.Send);
        currentContentModel.addExcludedMediaMenuItem(MediaMenuItems.Delete);

        currentContentModel.setPlaceholderHtml(
                Localizer.Localize(Localizer.Keys.EmptyCategoryPlaceholderHtml)
        );
        // sets the media list in the model
        currentContentModel.setMedias(
                DatabaseManager.getInstance().getMedia(category.getId())
        );

        currentContentModel.setCategories(
                DatabaseManager.getInstance().getCategories(category.getId())
        );


        SplitPanelFragment splitFragment = new SplitPanelFragment();

        //setting model
        splitFragment.setModel(currentContentModel);
        splitFragment.setViewListener(listener);

        return splitFragment;
    }

    /**
     * Creates the model once and updates it on every call. The alias comes from the session (empty
     * when none is selected) and the phone number from the selected account.
     */
    public AliasModel getAliasModel() {

        if (aliasModel == null) {
            aliasModel = new AliasModel();
        }
        if (DatabaseManager.getInstance().getSession().getSelectedAlias() != null) {
            aliasModel.setAlias(DatabaseManager.getInstance().getSession().getSelectedAlias());

        } else {
            aliasModel.setAlias("");
        }

        aliasModel.setPhoneNumber(DatabaseManager.getInstance().getSession().getSelectedAccount().getDealer_phone_number());
        return aliasModel;
    }

    /**
     * Runs only when the global alias setting is on. It binds the alias view in contentView, then
     * lays it out by screen width. Widths under 601 dp use drawer layout params; wider screens
     * place it full width after the side menu container. The view is hidden during the change,
     * shown again, and the keyboard is closed.
     */
    public void setupAliasView(String tag) {
        if (SettingsManager.Companion.boolForKey(SettingsManager.Keys.enableGlobalAlias)) {

            aliasView = (AliasView) contentView.findViewById(R.id.alias);
            aliasView.setActivity(activity);
            aliasView.setModel(getAliasModel());
            aliasView.setViewListener(this);


            //recording the margin values for the alias view
            final int marginLeft = (int) getResources().getDimension(R.dimen.aliasViewMarginStart);

            final int marginRight = (int) getResources().getDimension(R.dimen.aliasViewMarginEnd);

            hideAliasView();

            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            float dpWidth = displayMetrics.widthPixels / displayMetrics.density;


            // For example, a 360 dp phone takes this branch, while an 800 dp tablet takes the
            // relative-layout branch.
            if (dpWidth < 601) {

                DrawerLayout.LayoutParams menuLayoutParams = new DrawerLayout.LayoutParams(
                        DrawerLayout.LayoutParams.WRAP_CONTENT,
                        DrawerLayout.LayoutParams.WRAP_CONTENT);

                menuLayoutParams.setMargins(marginLeft, aliasTopMargin, marginRight, 0);


                aliasView.setLayoutParams(menuLayoutParams);

            } else {

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                params.addRule(RelativeLayout.CENTER_HORIZONTAL);


                params.setMargins(marginLeft, aliasTopMargin, marginRight, 0);
                // In landscape on HomeActivity's "HOME" fragment the alias view wraps its content
                // and starts 50 px from the left instead of spanning the width.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
                        thisActivity.getClass() == HomeActivity.class &&
                        "HOME".equals(tag)) {
                    params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(50, aliasTopMargin, marginRight, 0);
                }

                params.addRule(RelativeLayout.END_OF, R.id.sideMenuContainer);


                aliasView.setLayoutParams(params);
            }
            showAliasView();
            hideSoftKeyBoard();
        }

    }

    /**
     * The keyboard is hidden only when the input method is accepting text and a view has focus,
     * since hiding needs that view's window token.
     */
    private void hideSoftKeyBoard() {

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        if (imm.isAcceptingText()) { // verify if the soft keyboard is open
            if (getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void hideAliasView() {
        if (aliasView != null) {
            aliasView.setVisibility(View.GONE);


        }
    }

    /**
     * The alias view stays hidden on the Settings, Notification and Search screens even when the
     * global alias setting is on.
     */
    private void showAliasView() {
        if (aliasView != null && SettingsManager.Companion.boolForKey(SettingsManager.Keys.enableGlobalAlias)) {
            if (thisActivity.getClass() != SettingsActivity.class && thisActivity.getClass() != NotificationActivity.class && thisActivity.getClass() != SearchActivity.class) {

                aliasView.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onAliasChange(String alias) {

        aliasModel.setAlias(alias);
        Session session = DatabaseManager.getInstance().getSession();
        session.setSelectedAlias(alias);
        DatabaseManager.getInstance().updateSession(session);

    }

    @Override
    public void updateSessionWithAliasTag(){
        Session session = DatabaseManager.getInstance().getSession();
        session.setSelectedAlias(session.getSelectedAlias());
        DatabaseManager.getInstance().updateSession(session);

        Intent i = new Intent("alias-change-reload-media");

        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    private void setupPleaseWaitDialog(){

    }
}
