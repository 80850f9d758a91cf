/*
 * Runs the sync screen shown after sign-in: it fetches the language list and language detail, lets
 * the user pick a content group and a storage location, then drives the content download through
 * SingletonSyncHelper and leaves for the home screen, the deep-link caller or the logout screen.
 * Control enters in onCreate, which either goes straight to checkStorage when the launching intent
 * carries a nonzero contentGroupId or starts the language requests, whose delegate callbacks chain
 * further service calls. The view listener handles storage and group choices, and the progress
 * listener receives download callbacks once syncContentGroup registers it. The storage choice is
 * kept in the "preferencesStorage" integer preference: -1 when unset, 0 for the external path, 1
 * for internal app storage.
 */
package com.valnotix.adr.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.valnotix.adr.R;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.ModelMapper;
import com.valnotix.adr.db.models.Account;
import com.valnotix.adr.db.models.Category;
import com.valnotix.adr.db.models.ContentGroup;
import com.valnotix.adr.db.models.Session;
import com.valnotix.adr.models.SyncModel;
import com.valnotix.adr.progressDialoglib.SpotsDialog;
import com.valnotix.adr.service.ServiceHelper;
import com.valnotix.adr.service.apimodels.apiContentGroup;
import com.valnotix.adr.service.apimodels.apiLanguage;
import com.valnotix.adr.service.interfaces.IGetAccountDetailDelegate;
import com.valnotix.adr.service.interfaces.IGetContentGroupsDelegate;
import com.valnotix.adr.service.interfaces.IGetConventionDelegate;
import com.valnotix.adr.service.interfaces.IGetLanguageDetailDelegate;
import com.valnotix.adr.service.interfaces.IGetLanguagesDelegate;
import com.valnotix.adr.service.response.GetAccountDetailResponse;
import com.valnotix.adr.service.response.GetContentGroupsResponse;
import com.valnotix.adr.service.response.GetConventionResponse;
import com.valnotix.adr.service.response.GetLanguageDetailResponse;
import com.valnotix.adr.service.response.GetLanguagesResponse;
import com.valnotix.adr.util.CrashManagerHandler;
import com.valnotix.adr.util.EncryptionHelper;
import com.valnotix.adr.util.Localizer;
import com.valnotix.adr.util.PreferencesHelper;
import com.valnotix.adr.util.SettingsManager;
import com.valnotix.adr.util.SingletonSyncHelper;
import com.valnotix.adr.util.StorageHelper;
import com.valnotix.adr.util.Utility;
import com.valnotix.adr.views.SyncView;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

public class SyncActivity extends FragmentActivity implements IGetLanguagesDelegate, IGetLanguageDetailDelegate, IGetAccountDetailDelegate, IGetContentGroupsDelegate, IGetConventionDelegate {
    /**
     * Holds the launching intent; together with isDeepLinking it makes onSyncComplete return
     * result code 4 carrying the incoming URI to the caller instead of opening HomeActivity.
     */
    public Intent deeplinkingIntent = null;
    public boolean isDeepLinking = false;
    /**
     * Looked up only when the useGroupSwitcher resource flag is true and stays null otherwise, so
     * each use checks for null first.
     */
    FrameLayout groupPicker;
    CrashManagerHandler handler;
    private static final String TAG = "appdataroom";

    private SyncView view;

    /**
     * Set to this in onCreate; the listener callbacks use it for runOnUiThread and toasts.
     */
    private Activity activity;

    /**
     * Built in onCreate before any service call or callback can run; most callbacks dismiss it
     * without a null check, so it must exist first.
     */
    private AlertDialog progressDialog;
    private SyncModel model;

    private ContentGroup selectedContentGroup;

    private Handler storageHandler;

    private Runnable availableStorageListener;

    /**
     * Starts as FetchingMetadata in onCreate and switches to DownloadingContent once the sync
     * helper reports the metadata fetch complete.
     */
    private CurrentState currentState;
    private final SyncView.ViewListener viewListener = new SyncView.ViewListener() {
        @Override
        public void onStorageSelected(int storage) {
            if (progressDialog != null && !isFinishing()) {
                progressDialog.show();
            }
            Log.i(TAG, String.format("User select %d as storage", storage));

            Long availableSize = 0L;
            if (groupPicker != null) {
                groupPicker.setVisibility(View.GONE);
            }
            // newPath is set only for the external choice with a known path, and
            // getExternalStorage empties that folder if it already exists before anything is
            // copied there.
            File newPath = null;
            if (storage == 0) {
                if (StorageHelper.getExtStoragePath() != null) {
                    newPath = getExternalStorage();
                    availableSize = new File(StorageHelper.getExtStoragePath()).getFreeSpace();
                }
            } else if (storage == 1) {
                availableSize = Environment.getDataDirectory().getFreeSpace();
            }

            // If the external folder cannot be created, the user is asked to grant a document
            // tree, and the result returns to onActivityResult; no storage preference is saved on
            // this path.
            if (newPath != null && !newPath.exists()) {
                if (!newPath.mkdirs()) {
                    if (!newPath.exists()) {
                        if (!isFinishing()) {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(SyncActivity.this);
                            alertDialog.setTitle("WARNING");
                            alertDialog.setMessage("Android OS version greater than 5.0 needs additional configuration. \n Create a directory below in your SD Card to be able to save on SD Card. \n YourSDCard/" + getResources().getString(R.string.sdcardDir) + "files/");
                            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                                    // onActivityResult ignores this request code and acts on any
                                    // RESULT_OK result.
                                    startActivityForResult(intent, 42);
                                }
                            });
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        }
                        return;
                    }
                }
            }

            // The move needs free space larger than the combined size of both locations, not just
            // the data being moved; for example 200 MB in the internal files directory plus 50 MB
            // at the external path needs more than 250 MB free at the destination.
            File filesDir = getFilesDir();
            Long filesDirSize = Utility.getFileSize(filesDir);

            File file = null;
            if (StorageHelper.getExtStoragePath() != null) {
                file = new File(StorageHelper.getExtStoragePath());
            }
            Long totalSize = filesDirSize + Utility.getFileSize(file);
            if (storage == 0 && file != null) {
                if (totalSize < file.getFreeSpace()) {
                    // For the external choice, the preference is saved before the copy, and each
                    // top-level entry of the internal files directory is handed to
                    // Utility.traverseFileDir with the external path as its target.
                    PreferencesHelper.SaveIntegerPreference("preferencesStorage", storage);

                    for (File nestedFile : filesDir.listFiles()) {
                        Utility.traverseFileDir(SyncActivity.this, nestedFile, file.getAbsolutePath());
                    }
                    syncContentGroup();
                } else {
                    Toast.makeText(getApplicationContext(), Localizer.Localize(Localizer.Keys.NO_STORAGE_AVAILABLE_LABEL), Toast.LENGTH_LONG).show();
                    // When space is short, the dialog closes and the stored content groups are
                    // handed back to the model so the user can choose again.
                    progressDialog.dismiss();
                    model.setContentGroups(DatabaseManager.getInstance().getContentGroups());
                }
            } else if (storage == 1) {
                if (totalSize < filesDir.getFreeSpace()) {
                    // For the internal choice, each top-level entry at the external path is handed
                    // over with the internal files directory as its target, and the preference is
                    // saved only after that copy.
                    if (file != null) {
                        for (File nestedFile : file.listFiles()) {
                            Utility.traverseFileDir(SyncActivity.this, nestedFile, filesDir.getAbsolutePath());
                        }
                    }
                    PreferencesHelper.SaveIntegerPreference("preferencesStorage", storage);
                    syncContentGroup();
                } else {
                    Toast.makeText(getApplicationContext(), Localizer.Localize(Localizer.Keys.NO_STORAGE_AVAILABLE_LABEL), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                    model.setContentGroups(DatabaseManager.getInstance().getContentGroups());
                }
            }
        }

        @Override
        public void onGroupSelected(ContentGroup group) {
            Log.i(TAG, "Sync Activity group selected");
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            DatabaseManager.getInstance()
                    .setAllContentGroupSubCategoriesDownloadFlag(group.getId(), true);
            checkStorage();
        }
    };
    /**
     * Receives SingletonSyncHelper callbacks once syncContentGroup registers it; each outcome
     * either leaves this activity or logs the user out.
     */
    private final SingletonSyncHelper.ProgressListener progressListener = new SingletonSyncHelper.ProgressListener() {
        // onSyncIncomplete sets it to false before storing it as the group's download-complete flag.
        boolean didComplete = true;

        @Override
        public void onReportProgress(float processRatio, long timeRemaining, float elapsedSeconds, int fileLeft, int vptFileLeft) {
            // Ratios above 100 are dropped and the last shown value stays, while the file counts
            // are updated on every report.
            if (processRatio <= 100)
                model.setSyncProgress(processRatio);
            model.setFilesleftToDownload(fileLeft);
            model.setVptFilesLeftToDownload(vptFileLeft);

            // With background VPT download enabled and no regular files left, this listener is
            // detached from the helper, the update flag is cleared and finishThread moves to the
            // home screen while the remaining VPT files keep downloading.
            if (SettingsManager.Companion.boolForKey(SettingsManager.Keys.isVptDownloadInBackground) && model.getFilesLeftToDownload() <= 0 && model.getVptFilesLeftToDownload() >= 0) {
                SingletonSyncHelper.getInstance().setProgressListener(null);
                Toast.makeText(activity, "Finishing file download in background", Toast.LENGTH_SHORT).show();
                PreferencesHelper.SaveBooleanPreference("needsAppUpdate", false);
                finishThread.start();
            }
        }

        @Override
        public void onSyncComplete(ContentGroup group, String message) {
            if (progressDialog.isShowing() && !isFinishing()) {
                progressDialog.dismiss();
            }
            PreferencesHelper.SaveBooleanPreference("needsAppUpdate", false);
            if (message != null && !message.isEmpty()) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }

            if (getResources().getBoolean(R.bool.hideEmptyCategories)) {
                for (Category category : DatabaseManager.getInstance().getParentCategories(DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup())) {
                    SingletonSyncHelper.letsgoTree(category);
                }
            }

            // A deep-link launch ends with result code 4, copying the incURL extra and the data
            // URI from the launching intent; any other launch opens HomeActivity.
            if (isDeepLinking && deeplinkingIntent != null) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("incURL", deeplinkingIntent.getBooleanExtra("incURL", false));
                resultIntent.setData(deeplinkingIntent.getData());
                setResult(4, resultIntent);
                finish();
            } else {
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                startActivity(intent);
                finish();
            }
        }

        @Override
        public void onMetadataFetchComplete() {
            if (progressDialog.isShowing() && !isFinishing()) {
                progressDialog.dismiss();
            }
            currentState = CurrentState.DownloadingContent;

            Session session = DatabaseManager.getInstance().getSession();
            session.setLoggedIn(true);
            String newDeviceIdentifier = EncryptionHelper.getDeviceIdentifier();
            session.setPlainDeviceIdentifier(newDeviceIdentifier);
            DatabaseManager.getInstance().updateSession(session);
        }

        @Override
        public void onError(String errorSummary, String errorDetail) {
            if (progressDialog.isShowing() && !isFinishing()) {
                progressDialog.dismiss();
            }

            doLogout();
        }

        @Override
        public void onSyncIncomplete(ContentGroup contentGroup) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            Session session = DatabaseManager.getInstance().getSession();
            session.setLoggedIn(true);

            ContentGroup selectedGroup = session.getSelectedAccount().getSelectedContentGroup();
            didComplete = false;
            selectedGroup.setDownloadComplete(didComplete);
            DatabaseManager.getInstance().updateContentGroup(selectedGroup);

            DatabaseManager.getInstance().updateSession(session);

            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            startActivity(intent);
            finish();
        }
    };

    /**
     * Set in GetLanguagesComplete to the matched language code, or "en" when none matches, and
     * reused for every GetLanguageDetail retry.
     */
    String deviceLanguageCode = "";
    /**
     * Each counter is the number of re-requests left, decremented after each retry; starting at 3
     * allows up to three retries.
     */
    int retry_language = 3;
    int retry_langDetail = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // DatabaseManager.init must run before getSession, and the model and progress dialog must
        // exist before the view and the service callbacks use them.
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.forceSyncActivityPortrait)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        DatabaseManager.init(this);
        Log.i(TAG, "Entering Sync Activity");

        Session session = DatabaseManager.getInstance().getSession();

        progressDialog = new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.progressDialogTheme)
                .build();

        model = new SyncModel();
        if (session.getSelectedAccount() != null && getResources().getBoolean(R.bool.useThemeColorInSyncView)) {
            model.setThemeColor(session.getSelectedAccount().getTheme_color());
        } else {
            model.setThemeColor(getResources().getString(R.string.sync_color_InString));
        }
        // The forSolar flag overrides whichever theme color was chosen above.
        if (getResources().getBoolean(R.bool.forSolar)) {
            model.setThemeColor("000000");
        }

        // Both layouts must inflate to a SyncView root, since the result is cast.
        view = (SyncView) View.inflate(this, getResources().getBoolean(R.bool.useStandardProgressBarInSyncView) ? R.layout.sync_horizontal : R.layout.sync, null);
        view.setModel(model);
        view.setViewListener(viewListener);

        setContentView(view);
        if (getResources().getBoolean(R.bool.useGroupSwitcher)) {
            groupPicker = findViewById(R.id.content_frame1);
            groupPicker.setVisibility(View.GONE);
        }

        currentState = CurrentState.FetchingMetadata;
        progressDialog.show();
        activity = this;

        // Stores the current time as lastUpdateCheckTime in the default shared preferences; apply
        // writes it asynchronously.
        SharedPreferences.Editor sPref = PreferenceManager.getDefaultSharedPreferences(this).edit();
        sPref.putLong("lastUpdateCheckTime", System.currentTimeMillis());
        sPref.apply();

        deeplinkingIntent = getIntent();
        if (deeplinkingIntent != null) {
            isDeepLinking = deeplinkingIntent.getBooleanExtra("incURL", false);
        }

        final Intent intent = getIntent();
        // A missing contentGroupId extra reads as 0, which takes the language-fetch path;
        // SingletonSyncHelper is initialised first because checkStorage may reach
        // syncContentGroup, which uses its instance.
        int notiGroupID = intent.getIntExtra("contentGroupId", 0);
        SingletonSyncHelper.init(this);

        if (notiGroupID != 0) {
            checkStorage();
        } else {
            ServiceHelper.GetLanguages(session.getPlainAccessToken(), this, this);
        }

        Utility.hideKeyboardFrom(this, view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        view.destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            File newPath = null;

            File[] folders = getExternalFilesDirs(null);

            if (folders != null) {
                int i = 0;
                for (File externalPath : folders) {
                    if (externalPath.getAbsolutePath().toLowerCase().contains(StorageHelper.getExtStoragePath().toLowerCase())) {
                        newPath = folders[i];
                    }
                    i++;
                }
                if (newPath == null) {
                    newPath = new File(StorageHelper.getExtStoragePath() + getResources().getString(R.string.sdcardDir) + "files/");
                }
            } else {
                newPath = new File(StorageHelper.getExtStoragePath() + getResources().getString(R.string.sdcardDir) + "files/");
            }

            if (!newPath.mkdirs()) {
                if (!newPath.exists()) {
                    Toast.makeText(getApplicationContext(), "Cannot access your directory", Toast.LENGTH_LONG).show();
                    StorageHelper.setPath(this);
                    view.showStorageOptions();
                    return;
                }

            }
            PreferencesHelper.SaveIntegerPreference("preferencesStorage", 0);
            syncContentGroup();
        }
    }

    @Override
    public void onBackPressed() {
        // Back acts only when more than one fragment is on the back stack, so with one or none the
        // user cannot leave the sync screen this way.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count > 1)
            super.onBackPressed();
    }

    /**
     * On KitKat and later, prefers the app-specific external directory whose path contains the
     * external storage path; failing that, it uses the path itself when it already contains
     * "files", or else appends sdcardDir and "files/". Before KitKat, it appends only sdcardDir.
     * An existing folder is emptied but kept, and a failed clean is only printed.
     */
    public File getExternalStorage() {
        File newPath = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            File[] folders = getExternalFilesDirs(null);

            for (File externalPath : folders) {
                if (externalPath.getAbsolutePath().toLowerCase().contains(StorageHelper.getExtStoragePath().toLowerCase())) {
                    newPath = externalPath;
                }
            }

            if (newPath == null) {
                if (StorageHelper.getExtStoragePath().contains("files")) {
                    newPath = new File(StorageHelper.getExtStoragePath());
                } else {
                    newPath = new File(StorageHelper.getExtStoragePath() + getResources().getString(R.string.sdcardDir) + "files/");
                }
            }
        } else {
            newPath = new File(StorageHelper.getExtStoragePath() + getApplicationContext().getResources().getString(R.string.sdcardDir));
        }

        if (newPath.exists()) {
            try {
                FileUtils.cleanDirectory(newPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return newPath;
    }

    /**
     * Runs on the UI thread because it shows dialogs and views. A stored choice of 0 syncs at
     * once, and a stored 1 syncs only while StorageHelper reports media as internal. An unset
     * choice (-1) or any other case resets the path and asks the user again.
     */
    private void checkStorage() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                boolean isInternal = StorageHelper.isMediaInternal(getApplicationContext());
                int selectedStorage = PreferencesHelper.GetIntegerPreference("preferencesStorage", -1);
                if (groupPicker != null) {
                    groupPicker.setVisibility(View.GONE);
                }
                if (selectedStorage == -1) {
                    StorageHelper.setPath(activity);
                    view.showStorageOptions();
                } else if (selectedStorage == 0 || (selectedStorage == 1 && isInternal)) {
                    progressDialog.show();
                    syncContentGroup();
                } else {
                    StorageHelper.setPath(activity);
                    view.showStorageOptions();
                }
            }
        });


    }

    private void syncContentGroup() {
        // The listener is registered and update-only mode set before FetchContent so the helper
        // reports to this activity from the start.
        SingletonSyncHelper.getInstance().setProgressListener(progressListener);
        SingletonSyncHelper.getInstance().setCheckForUpdateOnly(true);
        SingletonSyncHelper.getInstance().FetchContent();
    }

    // Region Interface Methods
    enum CurrentState {
        FetchingMetadata,
        DownloadingContent;
    }

    /**
     * Started from onReportProgress; it posts navigation to the home screen back onto the UI
     * thread, and as a single Thread object it can be started only once.
     */
    Thread finishThread = new Thread() {

        @Override
        public void run() {
            try {
                Thread.sleep(0);
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                        startActivity(intent);
                        finish();

                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Marks the session logged out and clears the sync-in-progress flag, then opens IntroActivity
     * with no history when the introScreen flag is set, or AuthenticationActivity otherwise,
     * clearing the top and finishing this screen.
     */
    void doLogout() {
        Session session = DatabaseManager.getInstance().getSession();
        session.setLoggedIn(false);
        DatabaseManager.getInstance().updateSession(session);
        SingletonSyncHelper.setSyncInProgress(false);
        if (getResources().getBoolean(R.bool.introScreen)) {
            Intent intent = new Intent(this, IntroActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, AuthenticationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void GetLanguagesComplete(GetLanguagesResponse response) {
        Log.i(TAG, "Sync Activity GetLanguagesComplete");
        // Only the bare code "fr" gets a suffix: a French locale whose country contains "ca"
        // becomes "fr-ca", any other becomes "fr-fr", and codes such as "en" pass through
        // unchanged.
        String deviceLangCode = Locale.getDefault().getLanguage();
        if (deviceLangCode.length() <= 2 && deviceLangCode.toLowerCase().contains("fr")){

            // French codes carry a regional suffix
            if(Locale.getDefault().getCountry().toLowerCase().contains("ca")){
                deviceLangCode = deviceLangCode + "-ca" ;
            }else {
                deviceLangCode = deviceLangCode + "-fr";
            }
        }
        apiLanguage selectedLanguage = null;
        // Proceeds when the response holds a language list or the retries are used up; starting
        // from 3, a failing service gets one call from onCreate plus three retries before the code
        // proceeds with whatever list exists.
        if (response != null && (response.Languages != null && response.Languages.getLanguages() != null) || retry_language <= 0) {
            Log.i(TAG, "tae language: selected " + deviceLangCode);

            if (response != null && response.Languages != null && response.Languages.getLanguages() != null)
            for (apiLanguage lang : response.Languages.getLanguages().values()) {
                DatabaseManager.getInstance().addLanguage(ModelMapper.MapLanguage(lang));
                if (lang.getCode().equals(deviceLangCode)) {
                    Log.i(TAG, "tae just changed: " + lang.getName() + " " + lang.getCode());
                    selectedLanguage = lang;
                }
            }
            Session currentSession = DatabaseManager.getInstance().getSession();
            deviceLanguageCode = (selectedLanguage != null)? selectedLanguage.getCode() : "en";
            ServiceHelper.GetLanguageDetail(deviceLanguageCode, currentSession.getPlainAccessToken(), this, this);
        } else {
            ServiceHelper.GetLanguages(DatabaseManager.getInstance().getSession().getPlainAccessToken(), this, this);
            retry_language--;
        }

    }

    @Override
    public void GetConventionComplete(GetConventionResponse response) {

    }

    @Override
    public void GetLanguageDetailComplete(GetLanguageDetailResponse response) {
        Log.i(TAG, "Sync Activity GetLanguageDetailComplete");
        Session currentSession = DatabaseManager.getInstance().getSession();
        if (response != null && (!response.Success || Integer.parseInt(response.responseCode) == 4400) && retry_langDetail > 0) {
            ServiceHelper.GetLanguageDetail(deviceLanguageCode, currentSession.getPlainAccessToken(), this, this);
            retry_langDetail--;
        }
    }

    @Override
    public void GetAccountDetailComplete(GetAccountDetailResponse response) {
        Log.i(TAG, "Sync Activity GetAccountDetailComplete");
        if (response.Success) {
            Account account = ModelMapper.MapAccount(response.Account, response.User);

            if (account.getThemeImageFile() != null)
                DatabaseManager.getInstance().addFileRecord(account.getThemeImageFile());

            if (account.getHeaderLogoFile() != null)
                DatabaseManager.getInstance().addFileRecord(account.getHeaderLogoFile());

            Account existingAccount = DatabaseManager.getInstance().getAccount(account.getId());
            if (existingAccount != null) {
                account.setAccessToken(existingAccount.getAccessToken());
            }

            if (existingAccount != null && existingAccount.getRegions() != null) {
                account.setRegions(existingAccount.getRegions());
            }

            account.setUser_id(response.User.getId());
            account.setRole_id(response.User.getRole_id());
            account.setEmail(response.User.getEmail());

            if (existingAccount != null) {
                DatabaseManager.getInstance().updateAccount(account);
            } else {
                DatabaseManager.getInstance().addAccount(account);
            }

            if (getResources().getBoolean(R.bool.useThemeColorInSyncView)) {
                model.setThemeColor(account.getTheme_color());
            } else {
                model.setThemeColor(getResources().getString(R.string.sync_color_InString));
            }

            Session session = DatabaseManager.getInstance().getSession();
            session.setSelectedAccount(account);
            DatabaseManager.getInstance().updateSession(session);

            // The session is read again after the update so the content-group request uses the
            // stored state.
            Session currentSession = DatabaseManager.getInstance().getSession();
            if (currentSession.getSelectedLanguage() == null) {
                ServiceHelper.GetContentGroups("en", currentSession.getPlainAccessToken(), this, this);
            } else {
                ServiceHelper.GetContentGroups(currentSession.getSelectedLanguage().getCode(), currentSession.getPlainAccessToken(), this, this);
            }

        } else {
            Log.i(TAG, "unsuccessful response for GetAccountDetails from SyncActivity");
        }
    }

    @Override
    public void GetContentGroupsComplete(GetContentGroupsResponse response) {
        Log.i(TAG, "Sync Activity GetContentGroupsComplete");
        if (response.Success) {
            Account account = DatabaseManager.getInstance().getSession().getSelectedAccount();
            for (apiContentGroup group : response.Groups.getGroups().values()) {
                ContentGroup contentGroup = ModelMapper.MapContentGroup(group, account);
                contentGroup.getTheme();
                DatabaseManager.getInstance().getThemeByGroupID(contentGroup.getId());
                DatabaseManager.getInstance().addContentGroup(contentGroup);
            }
            List<ContentGroup> groups = DatabaseManager.getInstance().getContentGroups();

            progressDialog.dismiss();
            model.setContentGroups(groups);

        } else {
            Log.i(TAG, "unsuccessful response for GetContentGroups");
        }

    }
// EndRegion
}
