/*
 * Implements the settings screen: it loads a SettingsModel in the background, shows it in a
 * SettingsFragment, and handles that fragment's callbacks through viewListener. Content-group
 * switches, update checks and downloads go to the shared SingletonSyncHelper, which reports back
 * through progressListener, and the results are written to the session, account and content-group
 * records in DatabaseManager. Storage moves and deletes run on plain threads behind one shared
 * progressDialog. Other screens are told about changes through the local broadcasts "group-switch"
 * and "bindTabBar". A leads list, built by getLeadFragment, is served by this activity's
 * SplitPanelFragmentListener methods. onCreate must initialise DatabaseManager and
 * SingletonSyncHelper before anything reads the session.
 */
package com.valnotix.adr.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnotix.adr.R;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.Account;
import com.valnotix.adr.db.models.Category;
import com.valnotix.adr.db.models.ContentGroup;
import com.valnotix.adr.db.models.Convention;
import com.valnotix.adr.db.models.Language;
import com.valnotix.adr.db.models.Lead;
import com.valnotix.adr.db.models.Media;
import com.valnotix.adr.db.models.Session;
import com.valnotix.adr.fragments.SplitPanelFragment;
import com.valnotix.adr.models.SettingsModel;
import com.valnotix.adr.models.SplitPanelModel;
import com.valnotix.adr.progressDialoglib.SpotsDialog;
import com.valnotix.adr.util.AnalyticsHelper;
import com.valnotix.adr.util.CacheManager;
import com.valnotix.adr.util.LeadCaptureConnectJavascriptInterface;
import com.valnotix.adr.util.Localizer;
import com.valnotix.adr.util.PreferencesHelper;
import com.valnotix.adr.util.SettingsManager;
import com.valnotix.adr.util.SingletonSyncHelper;
import com.valnotix.adr.util.SplitPanelFragmentListener;
import com.valnotix.adr.util.StorageHelper;
import com.valnotix.adr.util.Utility;
import com.valnotix.adr.widgets.SelectableTreeFragment;
import com.valnotix.adr.widgets.SelectionScreenInterface;
import com.valnotix.adr.widgets.SettingsFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.FileUtils;

/**
 * Hosts both the settings fragment and the leads split panel, and implements their listener
 * interfaces so that their button and selection events come back to this activity.
 */
public class SettingsActivity extends BaseFragmentContainerActivity implements SelectionScreenInterface, SplitPanelFragmentListener {

    /**
     * Used as the request code when starting the category selection activity. onActivityResult
     * also compares the returned result code against this value, 12.
     */
    public int SUCCESS = 12;

    private static final String TAG = "appdataroom";
    /**
     * Name of the subfolder under the app's external Pictures directory where purgeLeads looks for
     * business card images.
     */
    private static final String APP_TAG = "BusinessCardScanning";

    private SelectableTreeFragment selectionFragment;

    private SettingsFragment settingsFragment;

    ExecutorService executor;

    private LeadCaptureConnectJavascriptInterface jsInterface;
    private boolean threadIsRunning;
    private SettingsModel model;
    /**
     * Root of the currently inflated home layout. It is replaced on every rebuild, and
     * initializeSettings looks up the loading spinner inside it, so it must be assigned before
     * that call.
     */
    private View view;
    private ProgressBar loadingProgressBar;
    /**
     * A single dialog built in onCreate and shared by group downloads, update checks and storage
     * operations. Each of those paths dismisses this same instance when it finishes.
     */
    private AlertDialog progressDialog;
    /**
     * Cleared by showProgressDialog and showDialogForSwitchingStorage, and set back to true by
     * onMetadataFetchComplete and onError.
     */
    private boolean orientationChangeAllowed = true;

    /**
     * Created only by getLeadFragment. updateLeadView checks it for null, while
     * onRightButtonPressed uses it directly, so the leads panel must have been built first.
     */
    SplitPanelModel leadModel;
    private static SettingsActivity INSTANCE;
    private SettingsActivity thisActivity = null;
    private boolean showLeadCaptureDialog = false;
    private WebView profileWebView;
    private boolean showLeads = false;

    /**
     * Kept from onCreateOptionsMenu so that updateNow and onResume can later change the visibility
     * of the downloadSelection item. It stays null until the menu has been created.
     */
    private Menu menu;

    /**
     * Registered in onCreate for the "group-switch" broadcast. The theme update is posted to the
     * UI thread because it changes views.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Handle changing the theme.
                    updateTheme();
                }
            });
        }
    };

    /**
     * Registered for "lead-was-altered". It rebuilds the leads list from the database, filtered by
     * the selected convention when there is one, and does nothing until the leads panel has
     * created leadModel.
     */
    private BroadcastReceiver updateLeadView = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (leadModel != null) {
                Convention convention = DatabaseManager.getInstance().getSelectedConvention();
                if (convention != null) {
                    leadModel.setOverrideCategoryListitems(Utility.mapCategoryListItems(DatabaseManager.getInstance().getLeads(convention.getConvention_id()), activity));
                } else {
                    leadModel.setOverrideCategoryListitems(Utility.mapCategoryListItems(DatabaseManager.getInstance().getLeads(), activity));
                }
            }
        }
    };

    /**
     * Receives every action from SettingsFragment. Most handlers read or write the session through
     * DatabaseManager and then push the new values into model, which the fragment displays.
     */
    private SettingsFragment.ViewListener viewListener = new SettingsFragment.ViewListener() {

        @Override
        public void onChangeGroup() {

            // With downloadable categories, the choice is made in a separate activity and its
            // result is handled in onActivityResult. Otherwise the model's account list is
            // reloaded so the fragment can offer the groups again.
            if (DatabaseManager.getInstance().getSession().isDownloadableCategories()) {

                Intent intent = new Intent(getApplicationContext(), DownloadableCategoriesSelectionActivity.class);

                startActivityForResult(intent, SUCCESS);
            } else {
                model.setAccounts(DatabaseManager.getInstance().getAccounts());
            }
        }

        @Override
        public void setConnectInterface(LeadCaptureConnectJavascriptInterface jsInterface) {
            SettingsActivity.this.jsInterface = jsInterface;
        }

        @Override
        public void onLanguagesSelected(SparseBooleanArray selected) {
            // Maps entries of the SparseBooleanArray to languages by index: valueAt(i) is applied
            // to languages.get(i). The array and the language list must therefore be in the same
            // order.
            List<Language> languages = model.getLanguages();

            // When the array holds one more entry than there are languages, the entry under key -1
            // is removed so that the index mapping lines up.
            if(selected.size() > languages.size()) {
                selected.delete(-1);
            }

            for(int i = 0; i < selected.size(); i++) {

                Language language = languages.get(i);
                if(language.getIsSelected() != selected.valueAt(i)) {

                    language.setIsSelected(selected.valueAt(i));

                    DatabaseManager.getInstance().updateLanguage(language);

                    // A language that has just become selected is stored on the session as its
                    // selected language.
                    if(language.getIsSelected()) {

                        Session session = DatabaseManager.getInstance().getSession();
                        session.setSelectedLanguage(language);

                        DatabaseManager.getInstance().updateSession(session);
                    }


                } else if(language.getIsSelected()) {

                    // Languages that are selected but unchanged also overwrite the session's
                    // language. As a result, the last selected language in list order wins: with
                    // three languages, if selected=[true,false,true], the third one ends up on the
                    // session.
                    Session session = DatabaseManager.getInstance().getSession();
                    session.setSelectedLanguage(language);

                    DatabaseManager.getInstance().updateSession(session);
                }
            }

            // Changing languages always triggers a full update check, so content for the new
            // selection gets fetched.
            updateNow();
        }

        @Override
        public void onCheckForUpdates() {
        }

        @Override
        public void onUpdateNow() {
            // Connectivity is checked first, then login. Offline, the user sees the
            // network-required message followed by the update-cancelled message in a single toast,
            // and nothing is started.
            if (Utility.isConnected(thisActivity)) {
                if (checkLoggedIn()) {
                    updateNow();
                }
            } else {
                Toast.makeText(activity,
                        String.format("%s %s",
                                Localizer.Localize(Localizer.Keys.NETWORK_CONNECTION_REQUIRED_MESSAGE),
                                Localizer.Localize(Localizer.Keys.UPDATE_CANCELLED)),
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onShowPreferences() {
            startActivity(new Intent(activity, ADRPreferencesActivity.class));
        }

        @Override
        public void onChangeStorage() {
            // The storage path is recomputed before anything else. External storage must be both
            // mounted and reported available by StorageHelper; otherwise only a toast is shown.
            StorageHelper.setPath(thisActivity);
            final boolean mExternalStorageAvailable;
            if(Boolean.valueOf(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                    && StorageHelper.isSDCardAvailable())) {
                mExternalStorageAvailable = true;
            }
            else {

                mExternalStorageAvailable = false;

                Toast.makeText(getApplicationContext(), Localizer.Localize(Localizer.Keys.SDCARD_UNAVAILABLE), Toast.LENGTH_LONG).show();

            }

            if(mExternalStorageAvailable) {

                // Type 1 moves data from the internal files directory to the SD card, and type 0
                // moves it back. Before either move, the size already in use at the source is
                // compared with the free space at the destination, and a toast reports both sizes
                // when it does not fit.
                final int type = StorageHelper.getStorageType();

                // check if we can accommodate the files in local
                if(type == 1 && StorageHelper.getUsedSizeOfPath(Environment.getDataDirectory()) > StorageHelper.getAvailableSizeOfSD()) {

                    Toast.makeText(getApplicationContext(), "Used size: " + Utility.formatSize(StorageHelper.getUsedSizeOfPath(Environment.getDataDirectory())) +
                            " Available size of SD: " + Utility.formatSize(StorageHelper.getAvailableSizeOfSD()), Toast.LENGTH_LONG).show();

                } else if(type == 0 && StorageHelper.getAvailableSizeOfInternal() < StorageHelper.getUsedSizeOfPath(StorageHelper.getExtStoragePath())) {

                    Toast.makeText(getApplicationContext(), "Used size: " + Utility.formatSize(StorageHelper.getUsedSizeOfPath(StorageHelper.getExtStoragePath())) +
                            " Available size of local: " + Utility.formatSize(StorageHelper.getAvailableSizeOfInternal()), Toast.LENGTH_LONG).show();
                } else {

                    // The dialog is shown and orientation locked before the copy thread starts.
                    // The thread dismisses the dialog on every exit path, including the early
                    // return and the catch block.
                    showDialogForSwitchingStorage();

                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                // The work runs on a background thread after a 1.5 second wait, so
                                // the file copying stays off the UI thread.
                                sleep(1500);
                                int type = StorageHelper.getStorageType();
                                String localPath = getFilesDir().toString();
                                String extPath = StorageHelper.getExtStoragePath();
                                String FULL_STORAGE_DIR = getApplicationContext().getResources().getString(R.string.sdcardDir);
                                File filePath;
                                // On API 19 and later, the target is chosen from the app's
                                // external files directories. If several paths contain the
                                // external storage path (compared case-insensitively), the last
                                // match in the loop wins.
                                if(Build.VERSION.SDK_INT >= 19) {
                                    File[] paths = getExternalFilesDirs(null);
                                    // writable directories exists
                                    File selectedPath = null;

                                    for (File path : paths) {
                                        //this is the path we want to choose
                                        if(path.getAbsolutePath().toLowerCase().contains(StorageHelper.getExtStoragePath().toLowerCase())) {
                                            selectedPath = path;
                                        }
                                    }

                                    // When no app-specific directory matches, the external path is
                                    // used as it is if it already contains "files". Otherwise the
                                    // sdcardDir resource and "files/" are appended to it.
                                    if(selectedPath == null) {
                                        if(StorageHelper.getExtStoragePath() != null && StorageHelper.getExtStoragePath().contains("files")) {
                                            filePath = new File(StorageHelper.getExtStoragePath());
                                        } else {
                                            filePath = new File(StorageHelper.getExtStoragePath() + getResources().getString(R.string.sdcardDir) + "files/");
                                        }
                                    } else {
                                        filePath = selectedPath;
                                    }
                                }
                                else {
                                    filePath = new File(extPath + FULL_STORAGE_DIR);
                                }
                                // If the target cannot be created, the user is asked to create it
                                // by hand and then choose a folder through the document tree
                                // picker. The picker result, with request code 42, comes back to
                                // onActivityResult, which reruns this method.
                                if(!filePath.exists()) {
                                    if(!filePath.mkdirs()) {
                                        runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SettingsActivity.this);

                                        alertDialog.setTitle("WARNING");
                                        alertDialog.setMessage("Android OS version greater than 5.0 needs additional configuration. \n Create a directory below in your SD Card to be able to save on SD Card. " +
                                                "\n " + "YourSDCard/" + getResources().getString(R.string.sdcardDir) + "files/");
                                        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                // pick a file/folder
                                                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);

                                                startActivityForResult(intent, 42);
                                            }
                                        });
                                        alertDialog.setCancelable(false);
                                        alertDialog.show();
                                        }
                                        });
                                        progressDialog.dismiss();
                                        return;
                                    }
                                }

                                // Moving to the SD card first empties the target directory, then
                                // copies every top-level entry of the internal files directory
                                // into it. Afterwards, the stored preference and the model's
                                // storage option are both set to 0.
                                if(type == 1) {
                                    if(filePath.exists()) {
                                        FileUtils.cleanDirectory(filePath);
                                    }

                                    Log.i(TAG, "Storage type: " + type);
                                    int size = getFilesDir().listFiles().length;
                                    for(File f : getFilesDir().listFiles()) {
                                        Utility.traverseFileDir(thisActivity, f, filePath.getAbsolutePath());
                                    }
                                    PreferencesHelper.SaveIntegerPreference("preferencesStorage", 0);
                                    model.setStorageOption(0);
                                } else if(type == 0) {
                                    // Moving back copies every top-level entry of the external
                                    // directory into the internal files directory, and then
                                    // records storage option 1.
                                    Log.i(TAG, "Storage type: " + type);
                                    int size = filePath.listFiles().length;
                                    for(File f : filePath.listFiles()) {
                                        Utility.traverseFileDir(thisActivity, f, getFilesDir().getAbsolutePath());
                                    }
                                    PreferencesHelper.SaveIntegerPreference("preferencesStorage", 1);
                                    model.setStorageOption(1);
                                }
                            } catch(Exception e) {
                                // Any failure during the switch, including one from cleanDirectory
                                // or the copying, becomes a single toast posted to the UI thread
                                // plus a log entry. The preference is left unchanged, because it
                                // is saved only after the copy loop.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "Storage switch failed", Toast.LENGTH_LONG).show();
                                    }
                                });
                                Log.e("tag", String.valueOf(e.getMessage()), e);
                            }

                            progressDialog.dismiss();

                        }
                    };
                    thread.start();
                }
            }
        }

        @Override
        public void onDeleteStorage() {
            // Reuses the storage-switch dialog and its orientation lock. The worker thread
            // dismisses the dialog when it is done.
            showDialogForSwitchingStorage();

            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(1500);
                        int type = StorageHelper.getStorageType();
                        // With storage type 0, files are deleted only while external media is
                        // mounted and the SD card is available. For any other type they are
                        // deleted without that check.
                        if(type == 0) {

                            // We can read and write the media
                            if(Boolean.valueOf(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                                    && StorageHelper.isSDCardAvailable())) {
                                File[] files = StorageHelper.getStorageDir(getApplicationContext()).listFiles();
                                for (File file : files) {
                                    try {

                                        // Top-level entries whose lowercase name contains "thumb"
                                        // or "theme" are kept. File.delete removes only files and
                                        // empty directories, so a directory that still has content
                                        // is left in place.
                                        if(!(file.getName().toLowerCase().contains("thumb")||file.getName().toLowerCase().contains("theme"))) {
                                            file.delete();
                                        }
                                    } catch(Exception e) {
                                        e.printStackTrace();
                                    }
                                }


                            }
                        }
                        else {
                            File[] files = StorageHelper.getStorageDir(getApplicationContext()).listFiles();
                            for (File file : files) {
                                try {

                                    if(!(file.getName().toLowerCase().contains("thumb")||file.getName().toLowerCase().contains("theme"))) {
                                        file.delete();
                                    }
                                } catch(Exception e) {
                                    e.printStackTrace();
                                }
                            }


                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    progressDialog.dismiss();
                }
            };

            thread.start();
        }

        @Override
        public void onSalesForceConnectionEstablished(String token, String refresh_token, String instanceUrl) {

            // The three tokens from the web connection are stored on the session's selected
            // account and saved. The model flag is then set so the fragment shows the connected
            // state; LoadTask later derives the same flag from a non-empty token.
            Account account = DatabaseManager.getInstance().getSession().getSelectedAccount();

            account.setSalesforceInstanceUrl(instanceUrl);
            account.setSalesforceRefreshToken(refresh_token);
            account.setSalesforceToken(token);

            DatabaseManager.getInstance().updateAccount(account);
            model.setSalesforceIntegration(true);
        }

        @Override
        public void onSalesForceLogout() {

            // Logging out nulls all three stored values, so the next LoadTask finds no token and
            // reports the integration as off.
            Account account = DatabaseManager.getInstance().getSession().getSelectedAccount();

            account.setSalesforceInstanceUrl(null);
            account.setSalesforceRefreshToken(null);
            account.setSalesforceToken(null);

            DatabaseManager.getInstance().updateAccount(account);

            model.setSalesforceIntegration(false);

        }

        @Override
        public void onConventionSelected(Convention convention) {

            // The previously selected convention is cleared and saved before the new one is saved.
            // Reselecting the current convention therefore still ends with it selected, because
            // the save of the new one comes last.
            convention.setIs_selected(true);
            Convention conv = DatabaseManager.getInstance().getSelectedConvention();
            if(conv != null) {
                conv.setIs_selected(false);
                DatabaseManager.getInstance().updateConvention(conv);
            }

            DatabaseManager.getInstance().updateConvention(convention);

            model.setSelected_convention(convention.getConvention_name());

            // After the selection is saved, the orientation lock is released and "bindTabBar" is
            // broadcast so other screens rebuild their tabs for the new convention.
            Utility.resetOrientation(thisActivity);

            Intent r = new Intent("bindTabBar");
            LocalBroadcastManager.getInstance(activity).sendBroadcast(r);
        }

        @Override
        public void onGroupSelected(ContentGroup group) {

            // Orientation is locked up front. The offline path and the already-downloaded path
            // release it here; the first-download path leaves it locked while the download runs.
            Utility.lockOrientation(thisActivity);

            // A lastDownload of 0 marks a group that has never been downloaded, so its full size
            // must fit in the free space of the storage directory. A missing storage directory is
            // treated as having no space.
            if(group.getLastDownload() == 0) {
                Long externalStorage = 0L;
                boolean storageDirMissing = false;
                File f = StorageHelper.getStorageDir(getApplicationContext());
                if(f == null) {
                    storageDirMissing = true;
                } else {
                    externalStorage = f.getFreeSpace();
                }

                // If the group does not fit, a toast is shown and onChangeGroup runs again so the
                // user can pick a different group.
                if(group.getSize() > externalStorage || storageDirMissing) {

                    Toast.makeText(getApplicationContext(), Localizer.Localize(Localizer.Keys.NO_STORAGE_AVAILABLE_LABEL), Toast.LENGTH_LONG).show();
                    onChangeGroup();
                } else {
                    if (Utility.isConnected(thisActivity)) {
                        // The group is stored on the account and the account on the session, and
                        // the session is marked as downloading. Only then does the fetch start,
                        // with this screen's listener attached first so that progress reaches the
                        // dialog.
                        Session session = DatabaseManager.getInstance().getSession();

                        Account account = group.getAccount();
                        account.setSelectedContentGroup(DatabaseManager.getInstance().getContentGroup(group.getId()));
                        DatabaseManager.getInstance().updateAccount(account);
                        session.setSelectedAccount(account);

                        session.setDownloadRunning(true);
                        DatabaseManager.getInstance().updateSession(session);
                        progressDialog.show();
                        model.setContentGroupName(group.getName());

                        SingletonSyncHelper.getInstance().setProgressListener(progressListener);
                        SingletonSyncHelper.getInstance().FetchContent(group);
                        model.setSyncInProgress(true);

                    } else {
                        Toast.makeText(activity, Localizer.Localize(Localizer.Keys.NETWORK_CONNECTION_REQUIRED_MESSAGE) + " group change cancelled", Toast.LENGTH_SHORT).show();

                        Utility.resetOrientation(thisActivity);
                    }
                }
            } else {
                // A group that was downloaded before becomes the selected one right away, even
                // when it is stale.
                Session session = DatabaseManager.getInstance().getSession();

                Account account = group.getAccount();
                account.setSelectedContentGroup(DatabaseManager.getInstance().getContentGroup(group.getId()));
                DatabaseManager.getInstance().updateAccount(account);
                session.setSelectedAccount(account);
                DatabaseManager.getInstance().updateSession(session);

                // 14 * 24 * 3600 * 1000 is 1,209,600,000 ms, which is 14 days and still fits in an
                // int. Only a group older than that triggers the update progress dialog.
                if((System.currentTimeMillis() - group.getLastDownload()) > (14 * 24 * 3600 * 1000)) {
                    if (Utility.isConnected(thisActivity)) {

                        model.setCheckForUpdatesInProgress(true);
                        model.setContentGroupLastUpdated(getContentGroupLastUpdatedString(group));
                        model.setContentGroupName(group.getName());

                        SettingsActivity.this.showProgressDialog();

                    } else {
                        Toast.makeText(activity, String.format("%s %s", Localizer.Localize(Localizer.Keys.NETWORK_CONNECTION_REQUIRED_MESSAGE), Localizer.Localize(Localizer.Keys.UPDATE_CANCELLED)), Toast.LENGTH_SHORT).show();
                        Utility.resetOrientation(thisActivity);
                    }
                } else {


                    // A fresh group simply broadcasts "group-switch" and updates the model labels,
                    // without contacting the server.
                    Intent intent = new Intent("group-switch");
                    LocalBroadcastManager.getInstance(thisActivity).sendBroadcast(intent);

                    model.setContentGroupLastUpdated(getContentGroupLastUpdatedString(group));
                    model.setContentGroupName(group.getName());

                    Utility.resetOrientation(thisActivity);
                }

            }

            // "group-switch" is broadcast again here on every path, so listeners such as
            // mMessageReceiver always refresh the theme, and on the fresh-group path they receive
            // the broadcast twice.
            Intent intent = new Intent("group-switch");
            LocalBroadcastManager.getInstance(thisActivity).sendBroadcast(intent);
        }

        @Override
        public void onChangeAutoUpdate(boolean enabled) {

            // Only stores the preference; none of the code here reads it except LoadTask, when it
            // builds the next model.
            PreferencesHelper.SaveBooleanPreference("preferencesAutoUpdate", enabled);
        }

        @Override
        public void showLeadFragment() {
            // getLeadFragment also creates leadModel, which the lead callbacks below depend on.
            showNewFragment(getLeadFragment(), true, "");
        }

        @Override
        public void setProfileWebView(WebView webView) {

            profileWebView = webView;
        }
    };

    /**
     * The callback object SingletonSyncHelper reports to. It is set again in onCreate, onResume,
     * updateNow and before each fetch, so this screen receives progress even when another screen
     * has set its own listener in the meantime.
     */
    private SingletonSyncHelper.ProgressListener progressListener = new SingletonSyncHelper.ProgressListener() {

        boolean didComplete = true;

        @Override
        public void onReportProgress(float progress, long zipSize, float totalContentSize, int completedFiles, int incompleteFiles) {

            if(model != null) {
                model.setSyncInProgress(true);
                model.setFilesLeftToDownload(completedFiles + incompleteFiles);

                model.setProgress(progress);
            }

            // The size text is shown only when both sizes are known. zipSize is capped at the
            // total so the text never shows more downloaded than the total.
            if (zipSize != 0 && totalContentSize != 0) {

                if (zipSize > totalContentSize) {
                    zipSize = (long) totalContentSize;
                }

                if (progressDialog != null) {

                    // When the forGraco resource flag is set, only the title is shown and the
                    // sizes are left out.
                    if(getResources().getBoolean(R.bool.forGraco)) {
                        progressDialog.setMessage(String.format(Localizer.Localize(Localizer.Keys.DOWNLOADING_TITLE)));

                    }
                    else {
                        // Sizes are divided by 1000 * 1000, giving decimal megabytes. For example,
                        // zipSize 3,500,000 and total 10,000,000 are shown as "3.50 MB of 10.00
                        // MB".
                        progressDialog.setMessage(String.format(Localizer.Localize(Localizer.Keys.DOWNLOADING_TITLE) + " %.2f MB of %.2f MB", (float) zipSize / (1000 * 1000), (float) totalContentSize / (1000 * 1000)));

                    }
                }
            }
        }

        @Override
        public void onSyncComplete(ContentGroup contentGroup, String message) {
            // A non-empty message from the sync helper is shown as a toast. The session's download
            // flag is then cleared so it matches the model's sync state.
            if(message != null && !message.isEmpty()) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }

            Log.i(TAG, "Settings Activity Sync Complete");
            Session session = DatabaseManager.getInstance().getSession();

            if(progressDialog!=null)
            {
                progressDialog.dismiss();
            }


            session.setDownloadRunning(false);
            DatabaseManager.getInstance().updateSession(session);

            if(model != null) {
                model.setSyncInProgress(false);
            }
        }

        @Override
        public void onSyncIncomplete(ContentGroup group) {
            Log.i(TAG, "Settings Activity Sync Incomplete");

            // The group is reloaded from the database, and its previous revision number is set to
            // 1. The change is persisted by the updateContentGroup call further down, together
            // with the rest of this group's state.
            ContentGroup contentGroup = DatabaseManager.getInstance().getContentGroup(group.getId());
            contentGroup.setmostPreviousRevisionNumber(1L);

            Session session = DatabaseManager.getInstance().getSession();
            session.setDownloadRunning(false);
            DatabaseManager.getInstance().updateSession(session);

            model.setSyncInProgress(false);

            model.setContentGroupLastUpdated(getContentGroupLastUpdatedString(contentGroup));
            model.setContentGroupName(contentGroup.getName());
            // The group is stored as the account's selection with the current time as its last
            // update, so the settings labels and other screens see it.
            Account account = DatabaseManager.getInstance().getSession().getSelectedAccount();
            account.setSelectedContentGroup(contentGroup);

            account.setLastUpdate(System.currentTimeMillis());
            DatabaseManager.getInstance().updateAccount(account);

            DatabaseManager.getInstance().updateContentGroup(contentGroup);



            // Both broadcasts go out so other screens refresh their theme and their tabs even
            // though the sync did not complete.
            Intent r = new Intent("group-switch");
            LocalBroadcastManager.getInstance(thisActivity).sendBroadcast(r);

            Intent intent = new Intent("bindTabBar");
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }



        @Override
        public void onMetadataFetchComplete() {
            // The message is updated first and then the dialog is dismissed if it is showing.
            if(progressDialog != null) {
                progressDialog.setMessage(Localizer.Localize(Localizer.Keys.DOWNLOADING_TITLE) + ": " + Localizer.Localize(Localizer.Keys.MEDIA_TITLE));
            }

            if(progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            Log.i(TAG, "Settings Activity Sync Complete");
            Session session = DatabaseManager.getInstance().getSession();

            // Picks the group to finalize from up to three sources: the account's selected group
            // reloaded from the database, then the first parent group of the chosen categories,
            // then the first of all content groups. The last one assumes at least one group
            // exists.
            ContentGroup contentGroup = session.getSelectedAccount().getSelectedContentGroup() != null ? DatabaseManager.getInstance().getContentGroup(session.getSelectedAccount().getSelectedContentGroup().getId()) : null;
            if(contentGroup == null) {
                contentGroup = DatabaseManager.getInstance().getParentGroupsOfChosenCategories().size() > 0 ? DatabaseManager.getInstance().getParentGroupsOfChosenCategories().get(0) : null;

                if (contentGroup == null) {
                    contentGroup = DatabaseManager.getInstance().getContentGroups().get(0);
                }
            }

            // Allows orientation changes again after the lock taken by showProgressDialog or
            // showDialogForSwitchingStorage.
            orientationChangeAllowed = true;

            // Completeness is worked out from the database's file records for this group. It is
            // saved along with the new lastDownload time, which later feeds the last-updated label
            // and the 14-day check in onGroupSelected.
            boolean didComplete = DatabaseManager.getInstance().didCompleteDownloadingAllFileRecords(contentGroup);
            contentGroup.setDownloadComplete(didComplete);

            model.setContentGroupLastUpdated(getContentGroupLastUpdatedString(contentGroup));
            model.setContentGroupName(contentGroup.getName());
            Account account = DatabaseManager.getInstance().getSession().getSelectedAccount();
            account.setSelectedContentGroup(contentGroup);
            account.setLastUpdate(System.currentTimeMillis());
            DatabaseManager.getInstance().updateAccount(account);

            contentGroup.setLastDownload(System.currentTimeMillis());
            DatabaseManager.getInstance().updateContentGroup(contentGroup);
            session.setSelectedAccount(account);
            DatabaseManager.getInstance().updateSession(session);

            // Resets the update count. The lead capture entry is shown only when at least one
            // convention exists.
            model.setNumberOfUpdates(0);

            List<Convention> conventions = DatabaseManager.getInstance().getConventions();
            if(conventions != null && conventions.size() > 0) {
                model.setShowLeadCapture(true);
            } else {
                model.setShowLeadCapture(false);
            }

            // When the hideEmptyCategories resource flag is set, each parent category of the
            // selected group is passed to SingletonSyncHelper.letsgoTree.
            if(getResources().getBoolean(R.bool.hideEmptyCategories)) {
                List<Category> parents = DatabaseManager.getInstance().getParentCategories(DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup());

                for(Category parent : parents) {
                    SingletonSyncHelper.letsgoTree(parent);
                }
            }

            // Broadcasts "group-switch" and "bindTabBar" and refreshes the cached count in
            // CacheManager, so the other screens pick up the finished download.
            Intent r = new Intent("group-switch");
            LocalBroadcastManager.getInstance(thisActivity).sendBroadcast(r);

            CacheManager.getInstance().RefreshWhatsNewCount();


            Intent i = new Intent("bindTabBar");
            LocalBroadcastManager.getInstance(activity).sendBroadcast(i);

        }

        @Override
        public void onError(String message, String url) {
            // Errors only release the orientation flag and stop the sync indicator. The progress
            // dialog and the session's download flag are left as they are.
            orientationChangeAllowed = true;

            model.setSyncInProgress(false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The singletons must be initialised before the session is read a few lines below.
        super.onCreate(savedInstanceState);

        DatabaseManager.init(this);
        SingletonSyncHelper.init(this);

        executor = Executors.newCachedThreadPool();
        threadIsRunning = false;

        selectionFragment = null;

        // One dialog is built per activity instance and reused by every operation that shows
        // progress.
        progressDialog = new SpotsDialog.Builder().setContext(this).setTheme(R.style.progressDialogTheme).build();

        Session session = DatabaseManager.getInstance().getSession();

        thisActivity = this;

        // Keeps a static reference to the most recently created instance.
        INSTANCE = this;

        setHeaderImage(session);

        // The same inflate, setContentView, side-menu and initializeSettings sequence is repeated
        // in onBackPressed and onConfigurationChanged to rebuild the screen from scratch.
        view = View.inflate(this, R.layout.home, null);

        setContentView(view);
        contentView = view;
        initializeSideMenu(R.id.sideMenuContainer);

        initializeSettings();

        updateTheme();

        // The listener is attached and the broadcast receivers registered at the end, after the
        // content view exists. onDestroy unregisters both receivers.
        SingletonSyncHelper.getInstance().setProgressListener(progressListener);

        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("group-switch"));
        LocalBroadcastManager.getInstance(this).registerReceiver(updateLeadView, new IntentFilter("lead-was-altered"));
    }

    @Override
    public void onBackPressed() {
        // When the connect web view is open, back hides it, restores sensor orientation, drops the
        // interface and rebuilds the whole settings screen. Because jsInterface becomes null, the
        // next back press falls through to the other cases.
        if(jsInterface != null) {

            jsInterface.getWebView().setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

            jsInterface = null;
            view = View.inflate(this, R.layout.home, null);

            setContentView(view);
            contentView = view;
            initializeSideMenu(R.id.sideMenuContainer);

            initializeSettings();
        } else if(profileWebView != null && profileWebView.getVisibility() == View.VISIBLE) {

            // A visible profile page first steps back through its own history, and only falls back
            // to the fragment stack when it has no history left.
            if(profileWebView.canGoBack()) {

                profileWebView.goBack();
            } else {
                toggleBackCheck();
            }
        } else {

            toggleBackCheck();
        }
    }

    private void toggleBackCheck() {
        // With one entry or none on the support back stack, the base activity's back handling is
        // not called and the side drawer is toggled instead.
        if(getSupportFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            toggleDrawer();
        }
    }

    @Override
    public void selectionHasBeenMade(Boolean wasSelected)
    {
        // A positive selection starts a content fetch without a group argument. Either way, the
        // back stack of the framework fragment manager is popped, not the support one used in
        // toggleBackCheck.
        if(wasSelected)
        {


            SingletonSyncHelper.getInstance().FetchContent();
            model.setSyncInProgress(wasSelected);



        }
        getFragmentManager().popBackStack();
    }



    @Override
    public void onHeaderBackPressed() {
        // The header back button skips the web-view and drawer checks in onBackPressed and goes
        // straight to the base activity's back handling.
        super.onBackPressed();
    }

    @Override
    public void onRightButtonPressed(View view){
        // This is the "Purge Sent Leads" button. Sent leads and their card images are purged only
        // when a convention is selected; without one, the list is just reloaded with all leads.
        Convention convention = DatabaseManager.getInstance().getSelectedConvention();
        if (convention != null) {
            purgeLeads(convention);
            leadModel.setOverrideCategoryListitems(Utility.mapCategoryListItems(DatabaseManager.getInstance().getLeads(convention.getConvention_id()), activity));
        } else {
            leadModel.setOverrideCategoryListitems(Utility.mapCategoryListItems(DatabaseManager.getInstance().getLeads(), activity));
        }
    }

    @Override
    public void onLeftButtonPressed(){
        //This will set all the leads so they will be re posted
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread. Every stored lead is marked as not sent and saved one by
                // one, and only then is the lead sync started on the UI thread, so the sync sees
                // all of them as pending.
                List<Lead> leads = DatabaseManager.getInstance().getLeads();
                for(Lead lead : leads){
                    lead.setSentServer(false);
                    DatabaseManager.getInstance().updateLead(lead);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AnalyticsHelper.getInstance(activity).StartSyncLead();
                        Toast.makeText(activity, "Lead Re-Sync has begun", Toast.LENGTH_SHORT).show();
                    }
                });
            }});
        t.start();
    }

    @Override
    public void categorySelected(int position){
        // The list position is passed to getLead as it is, and the resulting lead's guid opens the
        // lead capture view. leadSelected below does the same from a guid.
        Lead lead = DatabaseManager.getInstance().getLead(position);
        displayLeadCaptureFromGuid(lead.getGuid().toString());
    }

    @Override
    public void leadSelected(UUID guid){
        Lead lead = DatabaseManager.getInstance().getLeadByGuid(guid);
        displayLeadCaptureFromGuid(lead.getGuid().toString());
    }
    //Not used on this screen
    @Override
    public void onMediaItemSelected(Media item){}
    @Override
    public void addMediaToFollowup(Media item){}
    @Override
    public void sendFollowupNow(Media item1){}
    @Override
    public void mediaItemDeleteSelected(Media item1){}
    @Override
    public void slideshow(ArrayList<Media> array1){}
    @Override
    public void onHeaderPlusPressed(int position, View view1, boolean found){}
    @Override
    public void onBreadCrumbPressed(int position, Category category1){}
    @Override
    public void categoryItemRemovalSelected(int catrgoryId1){}
    @Override
    public void viewPressed(View view1){}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 42 is the document tree picker started by onChangeStorage. If the expected SD
        // card folder now exists, the storage switch is tried again; otherwise the dialog that
        // switch left open is dismissed.
        if (resultCode == RESULT_OK && requestCode == 42) {
            File filePath = new File(StorageHelper.getExtStoragePath() + this.getResources().getString(R.string.sdcardDir) + "files/");

            //Fix file dirs and existence
            if(filePath.exists()) {
               viewListener.onChangeStorage();
            } else {
                Toast.makeText(getApplicationContext(), "Cannot access your directory", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }

        } else if(resultCode == SUCCESS) {

            // This branch matches on the result code, not the request code, so it runs only when
            // the category selection activity returns 12. A fetch starts only if the session still
            // uses downloadable categories.
            if (DatabaseManager.getInstance().getSession().isDownloadableCategories()) {
                SingletonSyncHelper.getInstance().FetchContent();
                model.setSyncInProgress(true);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);

            // For any other result, the base class handles it first, and then an open connect
            // interface is attached again as the lead capture dialog's delegate.
            if(jsInterface != null) {
                leadCaptureAlertDialog.setDelegate(jsInterface);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The screen is rebuilt on rotation only when settings are loaded and the connect view is
        // not showing, so an open connect web view is not replaced.
        if(settingsFragment != null && !settingsFragment.isShowingConnect()) {
            view = View.inflate(this, R.layout.home, null);

            setContentView(view);
            contentView = view;
            initializeSideMenu(R.id.sideMenuContainer);

            initializeSettings();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        this.menu = menu;
        // When the updateFastGroupSwitcher resource flag is set, the change_group item is hidden.
        // The menu reference is stored before this check so later code can still update items.
        if(getResources().getBoolean(R.bool.updateFastGroupSwitcher)) {
            MenuItem changeGroup = menu.findItem(R.id.change_group);
            changeGroup.setVisible(false);
        }

        return true;
    }

    private String getContentGroupLastUpdatedString(ContentGroup contentGroup) {
        String lastUpdated = "";
        // The age is counted in milliseconds and placed in a bucket. For example, 45,000 gives
        // "Just now", 90,000 gives 1 minute, 7,200,000 gives 2 hours and 200,000,000 gives 2 days.
        // A group with lastDownload 0 gets its age counted from the epoch.
        long time = System.currentTimeMillis() - contentGroup.getLastDownload();

        if(time < (1000 * 60)) {
            lastUpdated = "Just now";
        } else if(time >= (1000 * 60) && time < (3600 * 1000)) {
            lastUpdated = String.format("%s %s", Long.toString(time / (1000 * 60)), Localizer.Localize(Localizer.Keys.MINUTES_LABEL) + " " + Localizer.Localize(Localizer.Keys.AGO_LABEL));
        } else if(time >= (1000 * 3600) && time < (3600 * 24 * 1000)) {
            lastUpdated = String.format("%s %s", Long.toString(time / (1000 * 3600)), Localizer.Localize(Localizer.Keys.HOURS_LABEL) + " " + Localizer.Localize(Localizer.Keys.AGO_LABEL));
        } else {
            lastUpdated = String.format("%s %s", Long.toString(time / (3600 * 24 * 1000)), Localizer.Localize(Localizer.Keys.DAYS_LABEL) + " " + Localizer.Localize(Localizer.Keys.AGO_LABEL));
        }

        return lastUpdated;
    }

    /**
     * Shows the spinner from the current layout and starts an asynchronous load. model remains
     * null until the first onPostExecute, which is why progressListener and onResume check it for
     * null.
     */
    private void initializeSettings() {
        loadingProgressBar = (ProgressBar)view.findViewById(R.id.pbLoading);
        loadingProgressBar.setVisibility(View.VISIBLE);

        new LoadTask().execute();
    }

    private class LoadTask extends AsyncTask<String, Void, SettingsModel> {

        @Override
        protected SettingsModel doInBackground(String... strings) {

            // Builds the entire SettingsModel in the background, reading session, account,
            // language and convention data from the database off the UI thread.
            Session session = DatabaseManager.getInstance().getSession();

            ContentGroup contentGroup = session.getSelectedAccount().getSelectedContentGroup();

            // Falls back to the first parent group of the chosen categories when the account has
            // no selected group. The lines below need a group to be found by one of these two
            // lookups.
            if(contentGroup == null) {
                if(DatabaseManager.getInstance().getParentGroupsOfChosenCategories().size() > 0) {
                    contentGroup = DatabaseManager.getInstance().getParentGroupsOfChosenCategories().get(0);
                }
            }

            SettingsModel settingsModel = new SettingsModel();

            settingsModel.setSyncInProgress(SingletonSyncHelper.isSyncInProgress());
            // The group name is passed through trimTextInSquareBrackets before display. onResume
            // does the same, while the sync callbacks store the raw name.
            settingsModel.setThemeColor(contentGroup.getThemecolor());
            settingsModel.setContentGroupName(Utility.trimTextInSquareBrackets(contentGroup.getName()));

            settingsModel.setNumberOfUpdates(0);
            // Auto-update falls back to the enableAutoSyncDefault resource when the preference has
            // never been saved.
            settingsModel.setAutoUpdateEnabled(PreferencesHelper.GetBooleanPreference("preferencesAutoUpdate", activity.getResources().getBoolean(R.bool.enableAutoSyncDefault)));
            settingsModel.setShowSalesforceIntegration(getResources().getBoolean(R.bool.showSalesforceIntegration));

            settingsModel.setContentGroupLastUpdated(getContentGroupLastUpdatedString(contentGroup));
            settingsModel.setLanguages(DatabaseManager.getInstance().getLanguages());
            settingsModel.setStorageOption(StorageHelper.getStorageType());
            settingsModel.setLeadCaptureDialog(getLeadCaptureDialog());
            settingsModel.setProfileUrl(DatabaseManager.getInstance().getSession().getSelectedAccount().getProfile_url());
            settingsModel.setProfilePlaceHolder(getResources().getString(R.string.profilePlaceHolder));

            // The header shows the account holder's first and last name only when a non-empty
            // profile URL exists.
            if(settingsModel.getProfileUrl() != null && !settingsModel.getProfileUrl().equals("")) {
                settingsModel.setHeaderText(String.format("%s %s", DatabaseManager.getInstance().getSession().getSelectedAccount().getFirstName(), DatabaseManager.getInstance().getSession().getSelectedAccount().getLastName()));
            }

            // The integration counts as connected only when a non-empty token is stored.
            // onSalesForceLogout clears that token.
            if(session.getSelectedAccount().getSalesforceToken() != null && !session.getSelectedAccount().getSalesforceToken().equals("")) {
                settingsModel.setSalesforceIntegration(true);
            } else {
                settingsModel.setSalesforceIntegration(false);
            }

            // Lead capture is switched on here only when at least one convention exists. When none
            // exists, the value is left as SettingsModel's default.
            List<Convention> conventions = DatabaseManager.getInstance().getConventions();

            if(conventions != null && conventions.size() > 0) {
                settingsModel.setShowLeadCapture(true);
            }

            if(getResources().getBoolean(R.bool.useHeaderBackgroundResource)) {
                settingsModel.setHeaderBackgroundResource(R.drawable.ic_settings_header_bg);
            }

            return settingsModel;
        }

        @Override
        protected void onPostExecute(SettingsModel settingsModel) {
            // The spinner is hidden and a new model and a new fragment replace the old ones on
            // every load. The listener and model are attached before the fragment is shown.
            loadingProgressBar.setVisibility(View.GONE);

            model = settingsModel;

            settingsFragment = new SettingsFragment();

            settingsFragment.setViewListener(viewListener);

            settingsFragment.setModel(model);

            // The model and fragment are always replaced. The fragment is shown only while the
            // activity is active, in place of the ones on the back stack.
            if(isActive()) {
                clearBackStack();
                showNewFragment(settingsFragment, true, "");
            }

            // Passes the showLeads flag to the new fragment, whether or not it was shown above.
            settingsFragment.showLeads(showLeads);
        }
    }

    private void setSyncInProgress(Boolean inProgress) {

        model.setSyncInProgress(inProgress);
    }

    private void updateNow() {

        // Does nothing unless logged in. It marks the session as downloading, attaches the
        // listener and asks the sync helper to check the selected group for updates only.
        if(checkLoggedIn()) {

            Toast.makeText(activity, String.format("%s", "Updating..."), Toast.LENGTH_SHORT).show();
            Session session = DatabaseManager.getInstance().getSession();
            session.setDownloadRunning(true);
            DatabaseManager.getInstance().updateSession(session);

            SingletonSyncHelper.getInstance().setProgressListener(progressListener);
            SingletonSyncHelper.getInstance().setCheckForUpdateOnly(true);
            SingletonSyncHelper.getInstance().DoUpdates(DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup());

            model.setSyncInProgress(true);

            Intent intent = new Intent("bindTabBar");
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

            // In a downloadable-categories session, the download selection item is hidden while a
            // sync is running or when the setting is off. It is never made visible again here;
            // onResume does that.
            if(DatabaseManager.getInstance().getSession().isDownloadableCategories()) {
                if (menu != null) {
                    MenuItem item = menu.findItem(R.id.downloadSelection);
                    if(item != null && (SingletonSyncHelper.isSyncInProgress() || !SettingsManager.Companion.boolForKey(SettingsManager.Keys.isDownloadableCategories))) {
                        item.setVisible(false);
                    }
                }
            }
        }
    }

    @Override
    public void showProgressDialog(){

        // Locks orientation while the dialog is shown. orientationChangeAllowed is set back to
        // true by onMetadataFetchComplete or onError.
        Utility.lockOrientation(thisActivity);
        orientationChangeAllowed = false;
        progressDialog.show();

    }

    public void showDialogForSwitchingStorage() {
        Utility.lockOrientation(thisActivity);
        orientationChangeAllowed = false;
        // Same as showProgressDialog, but also attaches this screen's progress listener before the
        // dialog appears.
        SingletonSyncHelper.getInstance().setProgressListener(progressListener);
        progressDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Clears the stored download flag so the session does not keep reporting a running
        // download after this activity is gone, then unregisters both receivers from onCreate.
        Session session = DatabaseManager.getInstance().getSession();
        session.setDownloadRunning(false);
        DatabaseManager.getInstance().updateSession(session);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateLeadView);

        super.onDestroy();
    }

    private void showUpdateNowDialog(int numberOfUpdates) {
        // The positive button runs the same update path as onUpdateNow, but without the
        // connectivity check. The negative button only closes the dialog.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:

                        dialog.dismiss();

                        updateNow();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        dialog.dismiss();

                        break;
                }
            }
        };



        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(Localizer.Localize(Localizer.Keys.FilesToDownloadAlertText))
                .setPositiveButton(Localizer.Localize(Localizer.Keys.OkButton), dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }
    /**
     * Restarts this activity with the same intent, with the transition animation turned off both
     * when finishing and when starting.
     */
    public void restartPage(){
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0, 0);
    }

    @Override
    public void onResume(){
        super.onResume();

        // The progress listener is attached again on every resume, since the sync helper reports
        // to whichever listener was set last.
        SingletonSyncHelper.getInstance().setProgressListener(progressListener);
        setHeaderImage(DatabaseManager.getInstance().getSession());

        // Refreshes the model's theme, group labels and sync state only once a model exists.
        // Before the first load completes there is nothing to update.
        if (model != null) {
            ContentGroup contentGroup = DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup();

            // Falls back to the first parent group of the chosen categories when the account has
            // no selected group.
            if(contentGroup == null) {
                contentGroup = DatabaseManager.getInstance().getParentGroupsOfChosenCategories().get(0);
            }

            model.setThemeColor(contentGroup.getThemecolor());
            model.setContentGroupName(Utility.trimTextInSquareBrackets(contentGroup.getName()));
            model.setContentGroupLastUpdated(getContentGroupLastUpdatedString(contentGroup));
            model.setSyncInProgress(SingletonSyncHelper.isSyncInProgress());
        }

        // The side-menu model gets 6 when feedback is enabled, 4 when the agenda tab is hidden,
        // and 5 otherwise. The feedback check wins when both apply.
        if (isFeedbackEnable()) {
            updateSideMenuModel(6);
        } else if(SettingsManager.Companion.boolForKey(SettingsManager.Keys.hideAgendaTab)) {
            updateSideMenuModel(4);
        } else {
            updateSideMenuModel(5);
        }

        updateTheme();

        // Unlike updateNow, this both hides and shows the download selection item, so it reappears
        // once no sync is running and the setting is on.
        if(DatabaseManager.getInstance().getSession().isDownloadableCategories()) {
            if (menu != null) {
                MenuItem item = menu.findItem(R.id.downloadSelection);
                if(item != null) {
                    if(SingletonSyncHelper.isSyncInProgress() || !SettingsManager.Companion.boolForKey(SettingsManager.Keys.isDownloadableCategories)) {
                        item.setVisible(false);
                    } else {
                        item.setVisible(true);
                    }
                }
            }
        }

        // Settings are reloaded on later resumes unless the connect view is showing; onCreate
        // loads them first.
        if(settingsFragment != null && !settingsFragment.isShowingConnect()) {
            initializeSettings();
        }
    }

    private SplitPanelFragment getLeadFragment() {

        // Builds the leads panel model and assigns it to leadModel, which updateLeadView and the
        // button callbacks use later. The list holds the selected convention's leads, or all leads
        // when no convention is selected.
        Convention convention = DatabaseManager.getInstance().getSelectedConvention();

        leadModel = new SplitPanelModel("Leads", DatabaseManager.getInstance().getSession().getSelectedAccount().getTheme());

        if(convention != null) {
            leadModel.setOverrideCategoryListitems(Utility.mapCategoryListItems(DatabaseManager.getInstance().getLeads(convention.getConvention_id()), activity));
        } else {
            leadModel.setOverrideCategoryListitems(Utility.mapCategoryListItems(DatabaseManager.getInstance().getLeads(), activity));
        }

        // The placeholder HTML is shown when there are no leads. The text of the right button is
        // always set.
        leadModel.setPlaceholderHtml("<html><body><div style=\\\"width: 100.00%; text-align: center;\\\">No leads are currently on device.</div></body></html>");
        leadModel.setShowHeaderPlus(false);

        leadModel.setOverrideListItemResource(R.layout.lead_listitem);
        leadModel.setAllowSlideshow(false);

        leadModel.setRightButtonText("Purge Sent Leads");
        // The "Re-Post Leads" button text is set only when the preferencesDeveloperMode preference
        // is true, so the re-post action in onLeftButtonPressed is offered only in that mode.
        if(PreferencesHelper.GetBooleanPreference("preferencesDeveloperMode",false)){
            leadModel.setLeftButtonText("Re-Post Leads");
        }

        leadModel.setThemeColor(DatabaseManager.getInstance().getSession().getTheme().getColor());

        SplitPanelFragment fragment = new SplitPanelFragment();
        fragment.setModel(leadModel);
        // The activity registers itself as the panel's listener, so button presses and lead
        // selections come back to the callbacks above.
        fragment.setViewListener(this);

        return fragment;
    }

    protected void purgeLeads(Convention convention) {
        // Card images are looked up in the APP_TAG folder under the app's external Pictures
        // directory, which is reused for every lead.
        File mediaStorageDir = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), APP_TAG);
        List<Lead> leads = DatabaseManager.getInstance().getLeadSentForConvention(convention);
        for (Lead leadItem : leads){
            Utility.PurgeLeads(leadItem);
            // Each sent lead is purged through Utility.PurgeLeads, and then its front and back
            // images are deleted if they exist. For a lead with guid g, the files are
            // businessCardFront<g>.jpg and businessCardBack<g>.jpg.
            File mediaFileFront = new File(mediaStorageDir.getPath() + File.separator + String.format("businessCardFront%s.jpg", leadItem.getGuid()));
            File mediaFileBack = new File(mediaStorageDir.getPath() + File.separator + String.format("businessCardBack%s.jpg", leadItem.getGuid()));
            if (mediaFileFront.exists()){mediaFileFront.delete();}
            if (mediaFileBack.exists()){mediaFileBack.delete();}
        }
    }

}
