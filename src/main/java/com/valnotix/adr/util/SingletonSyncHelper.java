/*
 * Runs the content sync as one shared instance: it pulls languages, account detail, content
 * groups, categories, shared agendas, optional tour bundles, conventions, media metadata and
 * themes from ServiceHelper, stores them through DatabaseManager, then downloads the referenced
 * files up to four at a time. Each stage is asynchronous and starts the next from its delegate
 * callback, from CheckForUpdates through GetLanguageDetailComplete, FetchCategories,
 * GetSharedAgendaComplete, GetMediaComplete and FetchThemes to DownloadNextFile and
 * DownloadComplete. Maps of stored rows are loaded before a response and emptied of every returned
 * id, so the leftovers get purged. The static syncInProgress flag turns away overlapping syncs,
 * and init must run before getInstance.
 */
package com.valnotix.adr.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pspdfkit.document.download.DownloadJob;
import com.pspdfkit.document.download.DownloadRequest;
import com.pspdfkit.document.download.Progress;
import com.valnotix.adr.R;
import com.valnotix.adr.activities.AuthenticationActivity;
import com.valnotix.adr.activities.IntroActivity;
import com.valnotix.adr.activities.ViewMediaActivity;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.ModelMapper;
import com.valnotix.adr.db.models.Account;
import com.valnotix.adr.db.models.Agenda;
import com.valnotix.adr.db.models.AgendaCategory;
import com.valnotix.adr.db.models.AgendaMedia;
import com.valnotix.adr.db.models.Category;
import com.valnotix.adr.db.models.ContentGroup;
import com.valnotix.adr.db.models.Convention;
import com.valnotix.adr.db.models.ConventionUser;
import com.valnotix.adr.db.models.FileRecord;
import com.valnotix.adr.db.models.FollowUp;
import com.valnotix.adr.db.models.Language;
import com.valnotix.adr.db.models.LeadField;
import com.valnotix.adr.db.models.LeadFieldOption;
import com.valnotix.adr.db.models.Media;
import com.valnotix.adr.db.models.MediaCategory;
import com.valnotix.adr.db.models.MediaTag;
import com.valnotix.adr.db.models.Notification;
import com.valnotix.adr.db.models.Session;
import com.valnotix.adr.db.models.Tag;
import com.valnotix.adr.db.models.TagIDObject;
import com.valnotix.adr.db.models.Theme;
import com.valnotix.adr.service.GetThemeResponse;
import com.valnotix.adr.service.IGetThemeDelegate;
import com.valnotix.adr.service.ServiceHelper;
import com.valnotix.adr.service.apimodels.apiCategory;
import com.valnotix.adr.service.apimodels.apiCategoryLite;
import com.valnotix.adr.service.apimodels.apiContentGroup;
import com.valnotix.adr.service.apimodels.apiConvention;
import com.valnotix.adr.service.apimodels.apiConventionAdmin;
import com.valnotix.adr.service.apimodels.apiConventions;
import com.valnotix.adr.service.apimodels.apiFile;
import com.valnotix.adr.service.apimodels.apiFormFieldOptions;
import com.valnotix.adr.service.apimodels.apiFormFields;
import com.valnotix.adr.service.apimodels.apiLanguage;
import com.valnotix.adr.service.apimodels.apiMedia;
import com.valnotix.adr.service.apimodels.apiMediaCategory;
import com.valnotix.adr.service.apimodels.apiNotification;
import com.valnotix.adr.service.apimodels.apiSharedAgenda;
import com.valnotix.adr.service.apimodels.apiTagItem;
import com.valnotix.adr.service.apimodels.apiTheme;
import com.valnotix.adr.service.apimodels.apiVptBundle;
import com.valnotix.adr.service.interfaces.IGetAccountDetailDelegate;
import com.valnotix.adr.service.interfaces.IGetCategoriesDelegate;
import com.valnotix.adr.service.interfaces.IGetCategoriesLiteDelegate;
import com.valnotix.adr.service.interfaces.IGetContentGroupsDelegate;
import com.valnotix.adr.service.interfaces.IGetConventionDelegate;
import com.valnotix.adr.service.interfaces.IGetFollowUpTokenCountDelegate;
import com.valnotix.adr.service.interfaces.IGetLanguageDetailDelegate;
import com.valnotix.adr.service.interfaces.IGetLanguagesDelegate;
import com.valnotix.adr.service.interfaces.IGetMediaDelegate;
import com.valnotix.adr.service.interfaces.IGetSharedAgendaDelegate;
import com.valnotix.adr.service.interfaces.IGetTagsDelegate;
import com.valnotix.adr.service.interfaces.IgetVptBundle;
import com.valnotix.adr.service.response.GetAccountDetailResponse;
import com.valnotix.adr.service.response.GetCategoriesLiteResponse;
import com.valnotix.adr.service.response.GetCategoriesResponse;
import com.valnotix.adr.service.response.GetContentGroupsResponse;
import com.valnotix.adr.service.response.GetConventionResponse;
import com.valnotix.adr.service.response.GetFollowUpTokenResponse;
import com.valnotix.adr.service.response.GetLanguageDetailResponse;
import com.valnotix.adr.service.response.GetLanguagesResponse;
import com.valnotix.adr.service.response.GetMediaResponse;
import com.valnotix.adr.service.response.GetSharedAgendaResponse;
import com.valnotix.adr.service.response.GetTagsResponse;

import java.io.File;
import java.net.URL;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Timer;

/**
 * Implements the service and download delegate interfaces itself, so ServiceHelper and
 * DownloadFile call back into this same instance for the bundle, categories, media, download,
 * language detail and shared agenda results. The other service calls in this class use anonymous
 * delegates instead.
 */
public class SingletonSyncHelper implements
        IgetVptBundle,
        IGetCategoriesDelegate,
        IGetMediaDelegate,
        IDownloadFileDelegate,
        IGetLanguageDetailDelegate,
        IGetSharedAgendaDelegate {

    /**
     * Log tag for the Log calls here, apart from the two convention logs that pass "TAG0".
     */
    private static final String TAG = "appdataroom";

    /**
     * Chosen categories of the group being synced, keyed by id. FetchCategories loads it and
     * GetCategoriesComplete removes each id the server returns, so entries still present
     * afterwards are purged by RemoveStaleCategories. Example: stored ids 1, 2 and 3 with a
     * response of 1 and 3 leave 2 to be purged.
     */
    private HashMap<Integer, Category> categoryHashMap;
    /**
     * Users of the convention being processed, keyed by user id. It is rebuilt for each convention
     * in UpdateConvention, and ids still present after the server's users are matched are deleted
     * by RemoveStaleConventionUser.
     */
    private HashMap<String, ConventionUser> conventionUserHashMap;
    /**
     * Stored conventions keyed by convention id, loaded once per convention response. Conventions
     * the response does not list, or lists as self surveys, stay in the map and are purged by
     * RemoveStaleConvention.
     */
    private HashMap<String, Convention> conventionHashMap;
    /**
     * Lead fields of the convention being processed, keyed by form field id; entries not matched
     * by the response are deleted by RemoveStaleLeadFields.
     */
    private HashMap<String, LeadField> leadFieldHashMap;
    /**
     * Lead field options of the convention being processed, keyed by option id; entries not
     * matched by the response are deleted by RemoveStaleLeadFieldOptions.
     */
    private HashMap<String, LeadFieldOption> leadFieldOptionHashMap;
    /**
     * Stored agendas keyed by agenda GUID, loaded in FetchSharedAgenda. GetSharedAgendaComplete
     * removes each GUID the server returns, and RemoveStaleAgenda in the post-sync cleanup purges
     * the remaining agendas together with their media and category links.
     */
    private HashMap<String, Agenda> agendaHashMap;
    private HashMap<Integer, Agenda> sharedAgendaHashMap;
    private HashMap<Integer, Media> deleteMediaHashMap;
    /**
     * Content groups of the selected account keyed by id. They are added before the content group
     * response is applied and removed as each returned group is stored, so
     * RemoveStaleContentGroups purges only groups the response left out.
     */
    private HashMap<Integer, ContentGroup> staleContentGroups = new HashMap<>();
    /**
     * Groups still to sync in this run. FetchContentRouter pops from the front, and
     * GetMediaComplete goes back to the router while entries remain, so groups are synced one
     * after another rather than in parallel.
     */
    private LinkedList<ContentGroup> groupsToUpdate;
    /**
     * Stored notifications keyed by notification id; FetchNotifications removes those the server
     * returns and RemoveStaleNotifications purges the rest.
     */
    private HashMap<Integer, Notification> staleNotifications = new HashMap<>();

    /**
     * Free space recorded by FetchMediaMetadata; File.getFreeSpace reports it in bytes.
     */
    Long storage;
    /**
     * Sum of the known sizes of the files queued through AddFileToQueue; it is the denominator of
     * the percentage reported in ProgressUpdate. Files with a null size add nothing.
     */
    long totalDownloadSize = 0;
    /**
     * Number of DownloadFile tasks started and not yet reported back to DownloadComplete.
     * DownloadNextFile stops starting files once it reaches four, and the sync can finish only
     * when it is zero or below.
     */
    private long concurrentDownloadsRunning = 0;
    /**
     * Running total of bytes reported through ProgressUpdate, compared with lastPublishedPoint to
     * throttle progress reports.
     */
    private long numberOfBytesDownloaded = 0;
    /**
     * Set true by CheckForUpdates and CheckThroughFastGroupSwitcher. While true, FetchCategories
     * requests categories even for a group that reports up to date, FetchContent zeroes the
     * parents' previous revision numbers, FetchCategoriesLite ignores the hit flag and
     * DownloadMediaFiles may stop with a size warning.
     */
    private boolean checkForUpdateOnly = false;
    /**
     * Parent groups of the categories the user chose, reloaded from the database in several
     * stages. GetLanguageDetailComplete waits until each of their ids has appeared in the content
     * group response before calling FetchContent.
     */
    private List<ContentGroup> parents;
    /**
     * True until the first DownloadMediaFiles call of this instance gets past the size check.
     * While it is true the size warning is not shown, so that first download proceeds whatever the
     * total size.
     */
    private boolean initialDownload = true;
    /**
     * Group currently being synced. FetchMediaMetadata, GetSharedAgendaComplete and
     * DownloadComplete read it, so FetchContent must have set it before those stages run.
     */
    private ContentGroup inProgressContentGroup;
    private boolean doUpdateImmediately = false;

    /**
     * Media of downloaded categories keyed by id, loaded by createMediaHashMap. GetMediaComplete
     * removes each returned id, so what remains after the sync is purged by
     * RemoveStaleMediaForDownloadableCategories.
     */
    private HashMap<Integer, Media> mediaToUpdate = new HashMap();
    /**
     * Categories from the latest category response keyed by id. generateMediaCategories resolves
     * link targets here, so GetCategoriesComplete has to run before GetMediaComplete for media
     * category links to point at a category.
     */
    private HashMap<Integer, Category> mediaCategoryQueue = new HashMap();
    /**
     * Stored media keyed by id, kept so GetMediaComplete can carry each item's seen flag over to
     * the freshly mapped record, which is built without the stored row.
     */
    private HashMap<Integer, Media> seenMediaQueue = new HashMap();
    /**
     * Tags from the latest tag response keyed by a Long id; generateMediaTags converts each tag id
     * with longValue so the lookup uses the same key type.
     */
    private HashMap<Long, Tag> mediaTagQueue = new HashMap();
    /**
     * Media that DoUpdates downloads directly instead of running the metadata stages; the
     * constructor creates it empty.
     */
    private List<Media> mediaToDownloadQueue;
    public boolean langChange = false;


    private HashMap<Integer, Agenda> checkDuplicate = new HashMap<>();
    private HashMap<Integer, HashMap<Integer, Media>> sharedAgendaMediaMap = new HashMap<>();
    private HashMap<Integer, HashMap<Integer, Category>> sharedAgendaCategoryMap = new HashMap<>();

    /**
     * Byte total at the last progress report. ProgressUpdate reports again only after more than
     * 1024*1024 bytes (1 MiB) have arrived since that point.
     */
    private long lastPublishedPoint = 0;

    /**
     * Files waiting to download, filled by AddFileToQueue and drained by DownloadNextFile before
     * any file of the VPT queue is started.
     */
    LinkedList<DownloadInfo> downloadQueue;
    /**
     * Virtual tour files from category VPT strings; DownloadNextFile draws from here only when
     * downloadQueue is empty.
     */
    LinkedList<DownloadInfo> vptDownloadQueue;
    /**
     * DownloadInfo entries whose DownloadFile reported failure, collected in DownloadComplete.
     */
    LinkedList<DownloadInfo> incompleteQueue;

    /**
     * Set by the first init call; later init calls keep this instance and the Activity it was
     * created with.
     */
    private static SingletonSyncHelper INSTANCE;
    private static Timer timer;
    /**
     * Shared across instances and threads as the guard against overlapping syncs. It is set when a
     * sync starts and cleared by DownloadComplete, doLogout or the check-only finish in
     * FetchCategories.
     */
    private static boolean syncInProgress;

    /**
     * Reset to false when DoUpdates starts a sync and exposed through gracePeriodHasExpired().
     */
    private static boolean gracePeriodHasExpired = false;
    /**
     * Activity used as context, for resources, for UI-thread posting and for navigation on logout;
     * nearly every stage calls back through it.
     */
    Activity activity;

    /**
     * Optional observer. Where it is null, service failures log the user out and a finished sync
     * shows a toast instead of a callback.
     */
    private ProgressListener progressListener;

    /**
     * Private so instances come only from init. DatabaseManager.init runs first so the later
     * DatabaseManager.getInstance calls in every stage have a database behind them.
     */
    private SingletonSyncHelper(Activity activity) {

        this.activity = activity;
        DatabaseManager.init(activity);
        // Local broadcasts drive two actions from elsewhere in the app: 'force-content-download'
        // reruns the file download with the size warning bypassed, and 'cancel-downloads' empties
        // the queues and settles the sync.
        LocalBroadcastManager.getInstance(activity).registerReceiver(this.downloadContentMessageReceiver, new IntentFilter("force-content-download"));
        LocalBroadcastManager.getInstance(activity).registerReceiver(this.cancelDownloads, new IntentFilter("cancel-downloads"));
        mediaToDownloadQueue = new LinkedList<>();
        downloadQueue = new LinkedList<>();
        vptDownloadQueue = new LinkedList<>();
        incompleteQueue = new LinkedList<>();

    }

    /**
     * Creates the instance on the first call only; later calls do nothing, even when passed a
     * different Activity.
     */
    public static void init(Activity activity) {

        if (INSTANCE == null) {

            INSTANCE = new SingletonSyncHelper(activity);
        }
    }

    /**
     * Returns null until init has run.
     */
    public static SingletonSyncHelper getInstance() {
        return INSTANCE;
    }

    public static boolean isSyncInProgress() {
        return syncInProgress;
    }

    /**
     * Lets callers set the shared flag directly. While it is true DoUpdates turns every request
     * away, and DownloadComplete finishes a sync only while it is true.
     */
    public static void setSyncInProgress(boolean syncInProgress) {
        SingletonSyncHelper.syncInProgress = syncInProgress;
    }

    /******************************************************************************************************************************************************************************
     *
     * CheckForUpdates()
     *
     * Starts the check for updates: refreshes the languages and the account detail, which in turn leads to the content group metadata being fetched and its revision
     * numbers being compared.
     *
     ******************************************************************************************************************************************************************************/
    private void CheckForUpdates(ContentGroup contentGroup) {

        // Both flags are raised before any network call, so a second DoUpdates is turned away and
        // the later stages run in check-only mode.
        syncInProgress = true;
        checkForUpdateOnly = true;
        // Fresh queues drop any files left over from an earlier run before new ones are added.
        downloadQueue = new LinkedList<>();
        vptDownloadQueue = new LinkedList<>();
        parents = DatabaseManager.getInstance().getParentGroupsOfChosenCategories();
        inProgressContentGroup = contentGroup;
        if (contentGroup != null) {
            inProgressContentGroup = contentGroup;
            // When the database gives null for the parent groups and a group was passed in, the
            // list becomes that single group, so GetLanguageDetailComplete has one id to wait for.
            if (parents == null) {
                parents = new ArrayList<>();
                parents.add(inProgressContentGroup);
            }
        }
        // The two requests run independently. The content group stage is reached through
        // UpdateAccountDetail's callback, which posts CheckLanguageSetting; FetchLanguages only
        // refreshes the stored languages and the session language.
        FetchLanguages();
        UpdateAccountDetail();

    }

    /******************************************************************************************************************************************************************************
     *
     * DoUpdates()
     *
     * Called when the user elects to sync. Downloads queued media if there is any, otherwise runs the check for updates on a background thread.
     *
     ******************************************************************************************************************************************************************************/
    public void DoUpdates(ContentGroup contentGroup) {
        // Turns the request away when a sync is running or the device is offline. The listener
        // still gets onSyncComplete with a null message so a caller waiting on it can finish, and
        // the no-network toast appears only in the offline case.
        if (syncInProgress || !Utility.isConnected(activity.getApplicationContext())) {
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (!Utility.isConnected(activity.getApplicationContext())) {
                            Toast.makeText(activity, Localizer.Localize(Localizer.Keys.NONETWORK_DIALOG_TEXT), Toast.LENGTH_SHORT).show();
                        }
                        if (progressListener != null) {
                            progressListener.onSyncComplete(contentGroup, null);
                        }
                    }
                });

            }
        } else {

            // The flag is claimed before any work starts so a second call arriving meanwhile is
            // turned away.
            syncInProgress = true;
            gracePeriodHasExpired = false;
            inProgressContentGroup = contentGroup;

            // Media already queued go straight to download, skipping languages, groups, categories
            // and metadata.
            if (mediaToDownloadQueue != null && mediaToDownloadQueue.size() > 0) {
                DownloadMediaUpdates(mediaToDownloadQueue);
            } else {
                // CheckForUpdates reads the database before its requests, so it is started on a
                // new thread rather than on the caller's.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CheckForUpdates(contentGroup);
                    }
                }).start();


            }
        }
    }

    public void setCheckForUpdateOnly(Boolean checkForUpdateOnly) {

        this.checkForUpdateOnly = checkForUpdateOnly;

    }

    /**
     * Builds the list of groups to sync and starts the first one. With downloadable categories on,
     * each parent of a chosen category is synced in turn; otherwise the selected group, or the
     * first parent when none is selected, is the one group. With downloadable categories on but no
     * parents, the list stays empty and nothing starts.
     */
    public void FetchContent() {

        parents = DatabaseManager.getInstance().getParentGroupsOfChosenCategories();

        // In check-only mode each parent's previous revision number is set to 0 and saved, then
        // the parents are read again from the database.
        if (checkForUpdateOnly) {

            downloadQueue = new LinkedList<>();
            vptDownloadQueue = new LinkedList<>();

            for (ContentGroup parent : parents) {

                parent.setmostPreviousRevisionNumber(0L);
                DatabaseManager.getInstance().updateContentGroup(parent);
            }
            parents = DatabaseManager.getInstance().getParentGroupsOfChosenCategories();
        }
        syncInProgress = true;

        // The snapshot of stored media must be taken before GetMediaComplete maps new media, since
        // stale detection and the seen flags depend on it.
        createMediaHashMap();
        if (DatabaseManager.getInstance().getSession().isDownloadableCategories() && parents.size() > 0) {
            // Downloadable categories: update every parent group of the chosen categories.
            groupsToUpdate = new LinkedList<>(parents);
        } else {
            groupsToUpdate = new LinkedList<>();
            if (DatabaseManager.getInstance().getSession().getSelectedAccount() != null && DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup() != null) {
                inProgressContentGroup = DatabaseManager.getInstance().getContentGroup(DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup().getId());

                // edge case where we do not have a default group. Use the first of the possible groups.
            } else if ((DatabaseManager.getInstance().getSession().getSelectedAccount() == null || DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup() == null) && parents.size() > 0) {
                inProgressContentGroup = parents.get(0);
            }
            // This inner test matters because the else branch is also reached with downloadable
            // categories on and no parents; in that case no group is added.
            if (!DatabaseManager.getInstance().getSession().isDownloadableCategories()) {
                if (inProgressContentGroup != null) {
                    groupsToUpdate.add(inProgressContentGroup);
                    // Adds the group to the in-memory parent list when it is not there already.
                    if (!parents.contains(inProgressContentGroup)) {
                        parents.add(inProgressContentGroup);
                    }
                }
            }
        }
        FetchContentRouter();
    }

    /**
     * Requests themes for each stored account. Each image URL of a theme becomes a FileRecord that
     * is stored and queued without forcing, and the theme keeps the record's local path; a null
     * URL clears that theme field. The response for the account last in the list starts
     * DownloadMediaFiles, whether or not the other accounts' responses have arrived.
     */
    private void FetchThemes() {
        List<Account> accs = DatabaseManager.getInstance().getAccounts();
        for (Account acc : accs) {
            ServiceHelper.GetThemes(activity, acc.getPlainAccessToken(), new IGetThemeDelegate() {
                @Override
                public void GetThemeComplete(GetThemeResponse getThemeResponse) {
                    // An unsuccessful theme response for any account logs the user out.
                    if (getThemeResponse.Success) {
                        if (getThemeResponse.themes != null) {
                            for (String key : getThemeResponse.themes.keySet()) {
                                apiTheme t = getThemeResponse.themes.get(key);
                                Theme theme = ModelMapper.MapTheme(key, t);

                                // The same four steps repeat for each single image field below:
                                // map the URL to a record, store it, queue it, and keep the
                                // record's path on the theme.
                                if (t.getImage() != null) {
                                    FileRecord record = ModelMapper.MapFile(t.getImage(), "Theme", "Theme", Utility.GetStringAfterLastForwardSlash(t.getImage()), 0);
                                    DatabaseManager.getInstance().addFileRecord(record);
                                    AddFileToQueue(record, false, false);
                                    theme.setImage(record.getPath());
                                } else {
                                    theme.setImage(null);
                                }

                                if (t.getBackground_image() != null) {
                                    FileRecord record = ModelMapper.MapFile(t.getBackground_image(), "Theme", "Theme", Utility.GetStringAfterLastForwardSlash(t.getBackground_image()), 0);
                                    DatabaseManager.getInstance().addFileRecord(record);
                                    AddFileToQueue(record, false, false);
                                    theme.setBackgroundImage(record.getPath());
                                } else {
                                    theme.setBackgroundImage(null);
                                }

                                if (t.getAgenda_bg() != null) {
                                    FileRecord record = ModelMapper.MapFile(t.getAgenda_bg(), "Theme", "Theme", Utility.GetStringAfterLastForwardSlash(t.getAgenda_bg()), 0);
                                    DatabaseManager.getInstance().addFileRecord(record);
                                    AddFileToQueue(record, false, false);
                                    theme.setAgendaThemeImagePath(record.getPath());
                                } else {
                                    theme.setAgendaThemeImagePath(null);
                                }

                                if (t.getFollowup_b() != null) {
                                    FileRecord record = ModelMapper.MapFile(t.getFollowup_b(), "Theme", "Theme", Utility.GetStringAfterLastForwardSlash(t.getFollowup_b()), 0);
                                    DatabaseManager.getInstance().addFileRecord(record);
                                    AddFileToQueue(record, false, false);
                                    theme.setFollowupThemeImagePath(record.getPath());
                                } else {
                                    theme.setFollowupThemeImagePath(null);
                                }

                                if (t.getWhatsnew_bg() != null) {
                                    FileRecord record = ModelMapper.MapFile(t.getWhatsnew_bg(), "Theme", "Theme", Utility.GetStringAfterLastForwardSlash(t.getWhatsnew_bg()), 0);
                                    DatabaseManager.getInstance().addFileRecord(record);
                                    AddFileToQueue(record, false, false);
                                    theme.setWhatsnewThemeImagePath(record.getPath());
                                } else {
                                    theme.setWhatsnewThemeImagePath(null);
                                }

                                if (t.getLibrary_bg() != null) {
                                    FileRecord record = ModelMapper.MapFile(t.getLibrary_bg(), "Theme", "Theme", Utility.GetStringAfterLastForwardSlash(t.getLibrary_bg()), 0);
                                    DatabaseManager.getInstance().addFileRecord(record);
                                    AddFileToQueue(record, false, false);
                                    theme.setLibraryThemeImagePath(record.getPath());
                                } else {
                                    theme.setLibraryThemeImagePath(null);
                                }
                                if (t.getSettings_bg() != null) {
                                    FileRecord record = ModelMapper.MapFile(t.getSettings_bg(), "Theme", "Theme", Utility.GetStringAfterLastForwardSlash(t.getSettings_bg()), 0);
                                    DatabaseManager.getInstance().addFileRecord(record);
                                    AddFileToQueue(record, false, false);
                                    theme.setSettingsThemeImagePath(record.getPath());
                                } else {
                                    theme.setSettingsThemeImagePath(null);
                                }
                                if (t.getLogo() != null) {

                                    FileRecord record = ModelMapper.MapFile(t.getLogo(), "Theme", "Theme", Utility.GetStringAfterLastForwardSlash(t.getLogo()), 0);
                                    DatabaseManager.getInstance().addFileRecord(record);
                                    AddFileToQueue(record, false, false);
                                    theme.setLogo(record.getPath());
                                } else {
                                    theme.setLogo(null);
                                }
                                // Extra images are handled the same way, and the list of local
                                // paths replaces the list of URLs on the theme.
                                if (t.getImages() != null) {
                                    ArrayList<String> images = new ArrayList<String>();
                                    for (String uri : t.getImages()) {
                                        FileRecord record = ModelMapper.MapFile(uri, "Theme", "Theme", Utility.GetStringAfterLastForwardSlash(uri), 0);
                                        DatabaseManager.getInstance().addFileRecord(record);
                                        AddFileToQueue(record, false, false);
                                        images.add(record.getPath());
                                    }
                                    theme.setImages(images);
                                } else {
                                    theme.setImages(null);
                                }
                                DatabaseManager.getInstance().addTheme(theme);
                            }
                        }
                        // Example: with accounts A, B and C stored in that order, only C's
                        // callback calls DownloadMediaFiles(false).
                        Account last = accs.get(accs.size() - 1);
                        if (acc.getId().equals(last.getId())) {
                            DownloadMediaFiles(false);
                        }
                    } else {
                        doLogout();
                    }


                }
            });
        }
    }

    /**
     * Pops the next group and syncs it; with a null or empty list nothing happens, so callers
     * check for remaining groups before relying on it.
     */
    private void FetchContentRouter() {

        if (groupsToUpdate != null && groupsToUpdate.size() > 0) {
            final ContentGroup group = groupsToUpdate.pop();
            FetchContent(group);
        }
    }

    /**
     * Makes the group the selected one, then on the UI thread starts four independent requests:
     * categories, whose callback drives the rest of the chain, tags for the media tag links, the
     * follow-up count, and notifications without a completion callback.
     */
    public void FetchContent(final ContentGroup contentGroup) {
        syncInProgress = true;

        changeSelectedContentGroup(contentGroup);
        inProgressContentGroup = contentGroup;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FetchCategories(contentGroup);
                FetchTags();
                FetchFollowUpCount();
                FetchNotifications(null);
            }
        });
    }

    /**
     * Stores each returned tag and caches it by id in mediaTagQueue for generateMediaTags; a null
     * tag list leaves both untouched.
     */
    private void FetchTags() {
        ServiceHelper.GetTags(this.activity, new IGetTagsDelegate() {

            @Override
            public void GetTagsComplete(GetTagsResponse getTagsResponse) {
                if (getTagsResponse.tags != null) {
                    for (apiTagItem item : getTagsResponse.tags) {
                        Tag t = ModelMapper.MapTag(item);
                        mediaTagQueue.put(t.getId(), t);
                        DatabaseManager.getInstance().addTag(t);
                    }
                }
            }
        });
    }

    /**
     * Persists the group as its account's selected group and makes that account the session's
     * selected account. The group is read again by id so the account holds the stored row; the
     * passed group must have its account set.
     */
    private void changeSelectedContentGroup(ContentGroup contentGroup) {
        Session session = DatabaseManager.getInstance().getSession();
        Account account = contentGroup.getAccount();
        account.setSelectedContentGroup(DatabaseManager.getInstance().getContentGroup(contentGroup.getId()));
        DatabaseManager.getInstance().updateAccount(account);
        session.setSelectedAccount(account);
        DatabaseManager.getInstance().updateSession(session);
    }

    /**
     * Quick path for a group switch: it marks the run check-only and goes straight to
     * CheckLanguageSetting, skipping the language list and the account detail refresh.
     * checkForUpdateOnly is set before the running-sync test, so it is set even when the call is
     * turned away.
     */
    public void CheckThroughFastGroupSwitcher(ContentGroup contentGroup) {
        checkForUpdateOnly = true;
        if (syncInProgress) {
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "Update Already Running ", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        } else {

            syncInProgress = true;
            inProgressContentGroup = contentGroup;
            CheckLanguageSetting();
        }

    }

    /**
     * Downloads the language list and stores each language, marking it selected when its code is
     * in getLanguageCodeList. It then fetches detail for the server language matching the device
     * code, or English when none matches, and makes that the session language.
     */
    private void FetchLanguages() {
        ServiceHelper.GetLanguages(DatabaseManager.getInstance().getSession().getSelectedAccount().getPlainAccessToken(), activity, new IGetLanguagesDelegate() {

            @Override
            public void GetLanguagesComplete(GetLanguagesResponse getLanguagesResponse) {
                Log.d(TAG, "Sync Fetching languages complete");
                if (!getLanguagesResponse.Success) {
                    Log.i(TAG, "unsuccessful response for getLanguages");
                } else {

                    // Codes of two letters or fewer become regional for French only: device 'fr'
                    // with country CA gives 'fr-ca', with any other country 'fr-fr'. Other
                    // languages keep the bare code, for example 'en'.
                    String locale = Locale.getDefault().getLanguage();
                    if (locale.length() <= 2) {
                        if (locale.toLowerCase().contains("fr")) {
                            if (Locale.getDefault().getCountry().toLowerCase().contains("ca")) {
                                locale += "-ca";
                            } else {
                                locale += "-fr";
                            }

                        }
                    }
                    apiLanguage matchedLanguage = null;

                    for (apiLanguage apiLang : getLanguagesResponse.Languages.getLanguages().values()) {

                        Log.d(TAG, String.format("Sync Processing api language %s", apiLang.getName()));

                        Language lang = ModelMapper.MapLanguage(apiLang);
                        if (getLanguageCodeList().contains(lang.getCode())) {
                            lang.setIsSelected(true);
                        }
                        DatabaseManager.getInstance().addLanguage(lang);

                        // Codes must be equal, so a device in Canada set to French matches only a
                        // server code of 'fr-ca'; when several languages match, the last one wins.
                        if (apiLang.getCode().equals(locale)) {
                            matchedLanguage = apiLang;

                        }

                    }

                    // English is the fallback code when no server language matches the device.
                    String languageCode = "en";

                    if (matchedLanguage != null) {
                        languageCode = matchedLanguage.getCode();
                    }
                    Log.d(TAG, "Sync Fetching language detail");
                    ServiceHelper.GetLanguageDetail(languageCode, DatabaseManager.getInstance().getSession().getSelectedAccount().getPlainAccessToken(), activity, new IGetLanguageDetailDelegate() {
                        @Override
                        public void GetLanguageDetailComplete(GetLanguageDetailResponse getLanguageDetailResponse) {

                            if (getLanguageDetailResponse.Success) {

                                Session session = DatabaseManager.getInstance().getSession();
                                // The detail is mapped into a new Language rather than onto the
                                // stored row, then saved with updateLanguage and set on the
                                // session.
                                Language lang = ModelMapper.MapLanguage(null, getLanguageDetailResponse.Language);
                                if (getLanguageCodeList().contains(lang.getCode())) {
                                    lang.setIsSelected(true);
                                }
                                DatabaseManager.getInstance().updateLanguage(lang);
                                session.setSelectedLanguage(lang);
                                DatabaseManager.getInstance().updateSession(session);
                            } else {

                                Log.i(TAG, "unsuccessful response for GetLanguageDetail");
                            }

                        }


                    });


                }
            }
        });
    }

    /**
     * Refreshes the selected account from the server while keeping fields held locally: the
     * tokens, the selected group and the regions come from the stored row with the same id. A
     * failed response logs the user out; CheckLanguageSetting is posted to the UI thread in both
     * the success and failure cases.
     */
    private void UpdateAccountDetail() {
        // The token is captured before the call so it can be put back on the account after the
        // mapped copy is stored.
        final String accessToken = DatabaseManager.getInstance().getSession().getSelectedAccount().getPlainAccessToken();
        ServiceHelper.GetAccountDetail(DatabaseManager.getInstance().getSession().getSelectedLanguage().getCode(),
                accessToken,
                activity.getApplicationContext(),
                new IGetAccountDetailDelegate() {

                    @Override
                    public void GetAccountDetailComplete(GetAccountDetailResponse getAccountDetailResponse) {

                        if (!getAccountDetailResponse.Success) {

                            Log.i(TAG, "unsuccessful response for GetAccountDetails");
                            doLogout();
                        } else {

                            Account account = ModelMapper.MapAccount(getAccountDetailResponse.Account, getAccountDetailResponse.User);
                            if (account.getThemeImageFile() != null) {
                                DatabaseManager.getInstance().addFileRecord(account.getThemeImageFile());
                            }

                            if (account.getHeaderLogoFile() != null) {
                                DatabaseManager.getInstance().addFileRecord(account.getHeaderLogoFile());
                            }

                            // Stored row for the same account id, or null for an account not seen
                            // before; its values overwrite the mapped account's only where it has
                            // them.
                            Account previousAccounts = DatabaseManager.getInstance().getAccount(account.getId());

                            if (previousAccounts != null) {
                                account.setPlainAccessToken(previousAccounts.getPlainAccessToken());
                            }

                            if (previousAccounts != null) {
                                account.setAccessToken(previousAccounts.getAccessToken());
                            }
                            if (previousAccounts != null && previousAccounts.getSelectedContentGroup() != null) {
                                account.setSelectedContentGroup(previousAccounts.getSelectedContentGroup());
                            }
                            if (previousAccounts != null && previousAccounts.getRegions() != null) {
                                account.setRegions(previousAccounts.getRegions());
                            }
                            account.setLastUpdate(System.currentTimeMillis());
                            // A new account is added, a known one updated in place.
                            if (previousAccounts == null) {
                                DatabaseManager.getInstance().addAccount(account);
                            } else {
                                DatabaseManager.getInstance().updateAccount(account);
                                DatabaseManager.getInstance().getAccount(account.getId());
                            }
                            // Token, user id, role and email are set from the response and the
                            // account is saved a second time with them.
                            account.setPlainAccessToken(accessToken);
                            account.setUser_id(getAccountDetailResponse.User.getId());
                            account.setRole_id(getAccountDetailResponse.User.getRole_id());
                            account.setEmail(getAccountDetailResponse.User.getEmail());
                            DatabaseManager.getInstance().updateAccount(account);
                        }

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CheckLanguageSetting();
                            }
                        });

                    }


                });
    }

    /**
     * Stores the follow-up and token counts on the session; a response without the token object
     * changes nothing.
     */
    public void FetchFollowUpCount() {
        ServiceHelper.GetFollowUpTokenCount(new IGetFollowUpTokenCountDelegate() {
            @Override
            public void GetFollowUpToken(GetFollowUpTokenResponse GetFollowUpTokenResponse) {
                Session session = DatabaseManager.getInstance().getSession();
                if (GetFollowUpTokenResponse.apiFollowUpToken != null) {
                    session.setFollowUpCount(GetFollowUpTokenResponse.apiFollowUpToken.followupCount);
                    session.setTokenCount(GetFollowUpTokenResponse.apiFollowUpToken.tokenCount);
                    DatabaseManager.getInstance().updateSession(session);
                }

            }
        });

    }


    /**
     * Marks each stored notification stale, removes the ones the server returns, purges the rest,
     * then bulk-inserts the returned notifications and runs NewNotificationRunnable on the UI
     * thread with the optional callback. An unsuccessful call or a null list leaves the stored
     * notifications and the stale map unchanged.
     */
    public void FetchNotifications(final NotificationComplete notificationComplete) {

        ServiceHelper.GetNotifications(DatabaseManager.getInstance().getSession().getPlainAccessToken(), activity, response -> {
            List<Notification> notifications = new ArrayList<>();
            if (response.Success && response.notificationLists != null) {


                for (Notification n : DatabaseManager.getInstance().getNotifications()) {
                    staleNotifications.put(n.getNotificationId(), n);
                }

                for (apiNotification apiNote : response.notificationLists.getNotifications()) {
                    notifications.add(ModelMapper.MapNotification(apiNote));
                    staleNotifications.remove(apiNote.getNotificationId());
                }

                RemoveStaleNotifications();

                DatabaseManager.getInstance().bulkNotificationInsert(notifications);
                activity.runOnUiThread(new NewNotificationRunnable(this, notificationComplete));
            }
        });
    }

    public boolean getLangChange() {
        return langChange;
    }

    /**
     * Picks the language for the content group request: the stored current language if there is
     * one, otherwise a stored language matching the device code, made regional for French as in
     * FetchLanguages, otherwise null. The detail result comes back to GetLanguageDetailComplete on
     * this instance.
     */
    private void CheckLanguageSetting() {

        // get current language
        String locale = Locale.getDefault().getLanguage();

        if (locale.length() <= 2) {
            if (locale.toLowerCase().contains("fr")) {
                if (Locale.getDefault().getCountry().toLowerCase().contains("ca")) {
                    locale += "-ca";
                } else {
                    locale += "-fr";
                }

            }
        }

        Language chosenLanguage = null;

        // When several stored languages match the device code, the last one in the list wins.
        for (Language language : DatabaseManager.getInstance().getLanguages()) {
            if (language.getCode().equals(locale)) {
                chosenLanguage = language;
            }
        }


        Language selectedLanguage = DatabaseManager.getInstance().getCurrentLanguage();
        Session session = DatabaseManager.getInstance().getSession();
        String languageCode = null;
        if (selectedLanguage != null) {
            languageCode = selectedLanguage.getCode();
        } else if (chosenLanguage != null) {
            languageCode = chosenLanguage.getCode();
        }


        ServiceHelper.GetLanguageDetail(languageCode, session.getSelectedAccount().getPlainAccessToken(), activity, this);


    }

    /**
     * Purges the groups left in staleContentGroups. If the map changes during the loop, the
     * ConcurrentModificationException is caught and the entries not yet reached are not purged in
     * this pass.
     */
    private void RemoveStaleContentGroups() {
        try {
            if (staleContentGroups != null) {
                if (staleContentGroups.size() > 0) {
                    for (ContentGroup stale : staleContentGroups.values()) {
                        Utility.PurgeContentGroup(stale);
                    }
                }
            }
        } catch (ConcurrentModificationException e) {

        }

    }

    /**
     * Purges notifications the last response did not return; a ConcurrentModificationException
     * ends the pass without an error.
     */
    private void RemoveStaleNotifications() {
        try {
            if (staleNotifications != null) {
                if (staleNotifications.size() > 0) {
                    for (Notification stale : staleNotifications.values()) {
                        Utility.PurgeNotification(stale);
                    }
                }
            }
        } catch (ConcurrentModificationException e) {

        }

    }



    /**
     * Purges the categories that GetCategoriesComplete did not remove from the map, i.e. chosen
     * categories the server no longer returns for the group.
     */
    private void RemoveStaleCategories() {
        try {
            if (categoryHashMap != null) {
                if (categoryHashMap.size() > 0) {
                    for (Category stale : categoryHashMap.values()) {
                        Utility.PurgeCategory(stale);
                    }
                }
            }
        } catch (ConcurrentModificationException e) {

        }

    }

    /**
     * Purges each agenda left in sharedAgendaHashMap; unlike the other purges it has no
     * ConcurrentModificationException handling.
     */
    private void RemoveStaleSharedAgenda() {
        if (sharedAgendaHashMap != null) {
            if (sharedAgendaHashMap.size() > 0) {
                for (Agenda stale : sharedAgendaHashMap.values()) {
                    Utility.PurgeAgenda(stale);
                }
            }
        }
    }

    /**
     * Purges conventions still in conventionHashMap after the response loop, including stored
     * self-survey conventions, which the loop skips.
     */
    private void RemoveStaleConvention() {

        try {
            if (conventionHashMap != null) {
                if (conventionHashMap.size() > 0) {
                    for (Convention stale : conventionHashMap.values()) {
                        Utility.PurgeConvention(stale);
                    }
                }
            }
        } catch (ConcurrentModificationException e) {

        }
    }

    /**
     * Deletes users of the current convention that the response did not list.
     */
    private void RemoveStaleConventionUser() {
        try {
            if (conventionUserHashMap != null) {
                if (conventionUserHashMap.size() > 0) {
                    for (ConventionUser stale : conventionUserHashMap.values()) {
                        DatabaseManager.getInstance().deleteConventionUser(stale);
                    }
                }
            }
        } catch (ConcurrentModificationException e) {

        }
    }

    /**
     * Deletes lead fields of the current convention whose form field id the response did not list.
     */
    private void RemoveStaleLeadFields() {

        try {
            if (leadFieldHashMap != null) {
                if (leadFieldHashMap.size() > 0) {
                    for (LeadField stale : leadFieldHashMap.values()) {
                        DatabaseManager.getInstance().deleteLeadField(stale);
                    }
                }
            }
        } catch (ConcurrentModificationException e) {

        }
    }

    /**
     * Deletes lead field options of the current convention whose option id the response did not
     * list.
     */
    private void RemoveStaleLeadFieldOptions() {

        try {
            if (leadFieldOptionHashMap != null) {
                if (leadFieldOptionHashMap.size() > 0) {
                    for (LeadFieldOption stale : leadFieldOptionHashMap.values()) {
                        DatabaseManager.getInstance().deleteLeadFieldOption(stale);
                    }
                }
            }
        } catch (ConcurrentModificationException e) {

        }

    }

    /**
     * Joins key and extension with a dot, e.g. key 'a1' and ext 'pdf' give 'a1.pdf'.
     */
    private String getFileName(apiFile file) {
        return String.format("%s.%s", file.getKey(), file.getExt());
    }


    /**
     * Maps the detail onto the stored language row, makes it the session language, then requests
     * the content groups in that language on the UI thread. Each returned group replaces its
     * stored row, and FetchContent starts once each parent id has been seen. Any failure goes to
     * the listener's onError, or logs out when there is no listener.
     */
    @Override
    public void GetLanguageDetailComplete(GetLanguageDetailResponse GetLanguageResponse) {
        if (GetLanguageResponse.Success) {
            final Session session = DatabaseManager.getInstance().getSession();
            Log.d(TAG, "Sync Fetching language detail complete");
            // The stored language row for this id is looked up and the mapper writes the detail
            // into it before it is saved.
            Language selectedLanguage = DatabaseManager.getInstance().getLanguage(GetLanguageResponse.Language.getId());
            ModelMapper.MapLanguage(selectedLanguage, GetLanguageResponse.Language);
            DatabaseManager.getInstance().updateLanguage(selectedLanguage);

            session.setSelectedLanguage(selectedLanguage);
            DatabaseManager.getInstance().updateSession(session);

            // Ids of the parent groups still awaited in the response; each is removed as its group
            // arrives.
            final LinkedList<Integer> groups = new LinkedList<Integer>();
            for (ContentGroup group : parents) {
                if (group != null) {
                    groups.push(group.getId());
                }

            }

            String token = session.getSelectedAccount().getPlainAccessToken();
            // fall back to the token of the first parent group's account
            if (token.equals("")) {
                token = parents.get(0).getAccount().getPlainAccessToken();
            }

            final String finalAccessToken = token;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ServiceHelper.GetContentGroups(session.getSelectedLanguage().getCode(),
                            finalAccessToken, activity, new IGetContentGroupsDelegate() {
                                @Override
                                public void GetContentGroupsComplete(GetContentGroupsResponse getGroupsResponse) {
                                    Log.i(TAG, "Sync Activity GetContentGroupsComplete");
                                    if (!getGroupsResponse.Success || getGroupsResponse.Groups == null || getGroupsResponse.Groups.getGroups() == null) {
                                        Log.e(TAG, String.format("Unsuccessful response for GetContentGroups: %s", getGroupsResponse.errorMessage));
                                        if (progressListener != null) {
                                            progressListener.onError(getGroupsResponse.responseCode, getGroupsResponse.errorMessage);
                                        } else {
                                            doLogout();
                                        }
                                    } else {
                                        // Each stored group of the account is marked stale first;
                                        // groups in the response are removed from the map below,
                                        // leaving only the dropped ones to purge.
                                        for (ContentGroup group : DatabaseManager.getInstance().getContentGroups(session.getSelectedAccount())) {
                                            staleContentGroups.put(group.getId(), group);
                                        }
                                        final Account currentAccount = DatabaseManager.getInstance().getSession().getSelectedAccount();
                                        for (apiContentGroup apiGroup : getGroupsResponse.Groups.getGroups().values()) {
                                            Log.d(TAG, String.format("Sync Processing apiContentGroup %s", apiGroup.getName()));
                                            ContentGroup group = ModelMapper.MapContentGroup(apiGroup, currentAccount);
                                            ContentGroup oldGroup = DatabaseManager.getInstance().getContentGroup(group.getId());
                                            group.setTheme(null);
                                            // A returned group inherits lastDownload from its
                                            // stored row, and a changed revision number is
                                            // recorded as mostPreviousRevisionNumber.
                                            if (oldGroup != null) {
                                                // keep the previous revision number so a changed group is detected as out of date
                                                if (!group.getRevisionNumber().equals(oldGroup.getRevisionNumber())) {
                                                    group.setmostPreviousRevisionNumber(oldGroup.getRevisionNumber());
                                                }
                                                group.setLastDownload(oldGroup.getLastDownload());
                                                // The old row is deleted and the mapped group
                                                // inserted in its place, so any value to keep from
                                                // the old row has to be copied onto the new group
                                                // before this line.
                                                DatabaseManager.getInstance().deleteContentGroup(oldGroup);
                                            }

                                            if (group.getThemeimage() != null) {
                                                DatabaseManager.getInstance().addFileRecord(group.getThemeimage());
                                            }
                                            if (group.getThemebackground() != null) {
                                                DatabaseManager.getInstance().addFileRecord(group.getThemebackground());

                                            }
                                            // The logo record is stored only when the group also
                                            // has a thumb image.
                                            if (group.getThumbImage() != null) {
                                                DatabaseManager.getInstance().addFileRecord(group.getThumbImage());
                                                if (group.getThemeLogo() != null) {
                                                    DatabaseManager.getInstance().addFileRecord(group.getThemeLogo());
                                                }
                                            }

                                            staleContentGroups.remove(group.getId());

                                            DatabaseManager.getInstance().addContentGroup(group);
                                            ContentGroup newGroup = DatabaseManager.getInstance().getContentGroup(group.getId());
                                            DatabaseManager.getInstance().updateContentGroup(newGroup);
                                            // With downloadable categories on, each returned group
                                            // also gets its lite category list.
                                            if (DatabaseManager.getInstance().getSession().isDownloadableCategories()) {
                                                FetchCategoriesLite(newGroup);
                                            }
                                            // Example: parents 5 and 7. When group 5 arrives the
                                            // list holds 7; when 7 arrives the list is empty and
                                            // FetchContent runs inside the loop.
                                            if (groups.contains(group.getId())) {
                                                groups.remove(group.getId());
                                                if (groups.size() <= 0) {
                                                    FetchContent();
                                                }
                                            }
                                        }
                                        RemoveStaleContentGroups();
                                        // If some parent id never appeared in the response,
                                        // FetchContent runs once after the loop instead. With no
                                        // parents at all the list starts empty, so neither call
                                        // fires from here.
                                        if (groups.size() > 0) {
                                            FetchContent();
                                        }
                                    }
                                }
                            });
                }
            });


        } else {
            Log.e(TAG, String.format("Unsuccessful response for GetLanguageDetail: %s", GetLanguageResponse.errorMessage));
            if (progressListener != null) {
                progressListener.onError(GetLanguageResponse.responseCode, GetLanguageResponse.errorMessage);
            } else {
                doLogout();
            }
        }
    }

    /**
     * Marks the session logged out, clears the sync flag, and replaces the current activity with
     * the intro screen or the sign-in screen depending on the introScreen resource. The intro path
     * also sets FLAG_ACTIVITY_NO_HISTORY; both paths finish the current activity.
     */
    void doLogout() {
        Session session = DatabaseManager.getInstance().getSession();
        session.setLoggedIn(false);
        DatabaseManager.getInstance().updateSession(session);
        syncInProgress = false;
        if (activity.getResources().getBoolean(R.bool.introScreen)) {
            Intent intent = new Intent(activity, IntroActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            activity.startActivity(intent);
            activity.finish();
        } else {
            Intent intent = new Intent(activity, AuthenticationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    public static boolean gracePeriodHasExpired() {
        return gracePeriodHasExpired;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /******************************************************************************************************************************************************************************
     *
     * FetchCategories()
     *
     * Step 1 on the download queue. Fetches categories for the current content group when it is out of date or a check for updates is running; otherwise moves
     * straight on to FetchMediaMetadata.
     *
     ******************************************************************************************************************************************************************************/
    private void FetchCategories(final ContentGroup contentGroup) {


        Log.i(TAG, "Sync Helper FetchCategories");
        final Session session = DatabaseManager.getInstance().getSession();

        // The group is persisted as selected again so code reading the session during this stage
        // sees the group being synced.
        changeSelectedContentGroup(contentGroup);

        // Snapshot of this group's chosen categories; GetCategoriesComplete removes what comes
        // back and purges the rest.
        categoryHashMap = GetCategoryHashMap(contentGroup.getId());

        // lastDownload and mostPreviousRevisionNumber are saved before the request is made, not
        // after it succeeds.
        if (!contentGroup.isUpToDate() || checkForUpdateOnly) {
            contentGroup.setLastDownload(System.currentTimeMillis());

            contentGroup.setmostPreviousRevisionNumber(contentGroup.getRevisionNumber());
            DatabaseManager.getInstance().updateContentGroup(contentGroup);

            DatabaseManager.getInstance().getAccount(contentGroup.getId());


            // The response arrives in GetCategoriesComplete on this instance, which continues with
            // shared agendas.
            ServiceHelper.GetCategories(session.getSelectedAccount().getPlainAccessToken(), session.getSelectedLanguage().getCode(), contentGroup, activity, this, false);
        } else {
            if (checkForUpdateOnly) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Clear the isDownloading flag so nothing stays stuck in the downloading state.
                        List<Category> categories = DatabaseManager.getInstance().getCategoriesDownloading();

                        for (Category category : categories) {
                            category.setIsDownloading(false);
                            DatabaseManager.getInstance().updateCategory(category);
                        }

                    }
                }).start();
                if (groupsToUpdate != null && groupsToUpdate.size() > 0) {
                        FetchContentRouter();
                } else {
                    // if this is only a check for update then we are done
                    syncInProgress = false;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressListener != null) {
                                SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                                Date now = new Date();
                                String strDate = sdfDate.format(now);
                                contentGroup.setLastUpdate("Last: " + strDate);
                                Account acct = session.getSelectedAccount();
                                DatabaseManager.getInstance().updateAccount(acct);
                                contentGroup.setLastDownload(System.currentTimeMillis());
                                DatabaseManager.getInstance().updateContentGroup(contentGroup);
                                progressListener.onSyncComplete(contentGroup, null);
                            }
                        }
                    });

                }
            } else {
                // A group that is up to date in a full sync skips categories, shared agendas, VPT
                // and conventions and goes straight to media metadata.
                FetchMediaMetadata();
            }

        }
    }

    /**
     * Merges the returned categories with the stored ones, keeps the user's selection, queues
     * thumbnails and virtual tour files, saves everything in bulk, purges categories no longer
     * returned, then posts FetchSharedAgenda to the UI thread. A failed response goes to the
     * listener's onError, or logs out without a listener.
     */
    @Override
    public void GetCategoriesComplete(final GetCategoriesResponse getCategoriesResponse) {
        Log.i(TAG, "Sync Helper GetCategoriesComplete");
        if (!getCategoriesResponse.Success || getCategoriesResponse.Categories == null) {
            Log.e(TAG, String.format("Unsuccessful response for GetCategoriesComplete: %s", getCategoriesResponse.errorMessage));

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressListener != null) {
                        progressListener.onError(getCategoriesResponse.responseCode, getCategoriesResponse.errorMessage);
                    } else {
                        doLogout();
                    }
                }
            });

        } else {

            List<FileRecord> dbFileRecords = new ArrayList<>();
            List<FileRecord> vptFiles;

            List<Category> dbCategories = new ArrayList<>();

            List<Integer> selectedGroupIds = new ArrayList<>();

            // Without downloadable categories, a category counts as chosen when its group is one
            // of the groups the user chose; this replaces the stored choice copied just below.
            if (!DatabaseManager.getInstance().getSession().isDownloadableCategories()) {
                List<ContentGroup> groups = DatabaseManager.getInstance().getcontentGroupsChosenByUser();
                for (ContentGroup group : groups) {
                    selectedGroupIds.add(group.getId());
                }
            }

            for (apiCategory cat : getCategoriesResponse.Categories.getCategories().values()) {

                Category category = ModelMapper.MapCategory(cat, categoryHashMap.get(cat.getId()));

                // With downloadable categories on, the user's stored choice survives the remap.
                if (categoryHashMap.containsKey(category.getId())) {
                    category.setUserSelectedCategory(categoryHashMap.get(category.getId()).getUserSelectedCategory());
                }
                // Removing the id marks the category as still present on the server, so
                // RemoveStaleCategories spares it.
                categoryHashMap.remove(category.getId());
                if (!DatabaseManager.getInstance().getSession().isDownloadableCategories()) {
                    category.setUserSelectedCategory(selectedGroupIds.contains(category.getGroup_id()));
                }

                // Cached for generateMediaCategories, which links media to these category objects.
                mediaCategoryQueue.put(category.getId(), category);


                if (category.getThumbFile() != null && category.getThumbFile().getDownloadURL() != null) {
                    AddFileToQueue(category.getThumbFile(), false, false);
                    DatabaseManager.getInstance().addFileRecord(category.getThumbFile());

                }
                dbCategories.add(category);

                // A category with a VPT string gets a folder at storage/vpt/id, with vpt created
                // first since mkdir makes one level only; the file map's URLs become records under
                // that path.
                if (category.getVptString() != null) {
                    String externalCarouselPath = String.format("%s/%s", StorageHelper.getStorageDir(activity.getApplicationContext()), "vpt");
                    File car = new File(externalCarouselPath);
                    if (!car.exists()) {
                        car.mkdir();
                    }
                    String categoryCarouselPath = String.format("%s/%s/%s", StorageHelper.getStorageDir(activity.getApplicationContext()), "vpt", category.getId());
                    File catCar = new File(categoryCarouselPath);
                    if (!catCar.exists()) {
                        catCar.mkdir();
                    }
                    vptFiles = AddVptToDownloadQueue(category.getVptString(), category.getId().toString());
                    dbFileRecords.addAll(vptFiles);

                }

            }
            // File records go in before categories. An SQLException is printed and the sync
            // carries on to the next stage.
            try {
                DatabaseManager.getInstance().bulkFileRecordInsert(dbFileRecords);
                DatabaseManager.getInstance().bulkCategoryInsert(dbCategories);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // VPT records are queued only after the bulk insert, into the separate VPT queue.
            for (FileRecord record : dbFileRecords) {
                AddFileToQueue(record, false, true);
            }

            RemoveStaleCategories();

                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        FetchSharedAgenda();
                    }
                });


        }
    }

    /******************************************************************************************************************************************************************************
     *
     * FetchMediaMetadata()
     *
     * Step 2 on the download queue. Asks for the media metadata of the current content group; GetMediaComplete() is called when this finishes.
     *
     ******************************************************************************************************************************************************************************/
    private void FetchMediaMetadata() {

        Log.i(TAG, "Sync Helper FetchMediaMetadata");
        DatabaseManager.getInstance().getSession();
        List<String> languageCodes = getLanguageCodeList();
        // Storage preference 0 measures the external storage path; any other value, including the
        // -1 default, measures the data directory.
        int preference = PreferencesHelper.GetIntegerPreference("preferencesStorage", -1);
        if (preference == 0) {
            File fs = new File(StorageHelper.getExtStoragePath());
            storage = fs.getFreeSpace();
        } else {
            storage = Environment.getDataDirectory().getFreeSpace();
        }

        // Sets the group's hit flag and saves it before the request; FetchCategoriesLite skips
        // groups with this flag set unless the run is check-only.
        inProgressContentGroup.sethit(true);
        DatabaseManager.getInstance().updateContentGroup(inProgressContentGroup);
        // Uses the group's own account token and the codes from getLanguageCodeList; the result
        // arrives in GetMediaComplete.
        ServiceHelper.GetMedia(inProgressContentGroup.getAccount().getPlainAccessToken(), languageCodes, inProgressContentGroup, activity, this);
    }

    /**
     * Maps each returned media item with its file and thumbnail records, category links and tag
     * links, restores follow-up membership and the seen flag, and bulk-saves them. Each returned
     * id leaves mediaToUpdate so only media the server dropped are purged after the sync. It then
     * syncs the next queued group or, with none left, fetches themes, which starts the downloads.
     */
    @Override
    public void GetMediaComplete(final GetMediaResponse getMediaResponse) {

        Log.i(TAG, "Sync Helper GetMediaComplete");

        // Ids of media in the account's follow-up, collected before mapping so each new record can
        // be reattached to the follow-up.
        FollowUp followUp = DatabaseManager.getInstance().getFollowUp(DatabaseManager.getInstance().getSession().getSelectedAccount());

        List<Integer> mediaIds = new ArrayList<>();
        if (followUp != null) {
            for (Media media : new ArrayList<>(followUp.getMedias())) {
                mediaIds.add(media.getId());

            }
        }

        if (!getMediaResponse.Success || getMediaResponse.Medias == null) {
            Log.e(TAG, String.format("Unsuccessful response for GetMediaComplete: %s", getMediaResponse.errorMessage));
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressListener != null) {
                        progressListener.onError(getMediaResponse.responseCode, getMediaResponse.errorMessage);
                    } else {
                        doLogout();
                    }
                }
            });

        } else {
            List<MediaTag> batchMediaTags = new ArrayList();
            List<Media> batchMedia = new ArrayList();
            List<FileRecord> batchFiles = new ArrayList();
            List<MediaCategory> batchMediaCategories = new ArrayList();

            for (apiMedia media : getMediaResponse.Medias) {
                Media dbMedia = ModelMapper.MapMedia(media, null);
                batchFiles.add(dbMedia.getFile());
                batchFiles.add(dbMedia.getThumbFile());
                if (mediaIds.contains(dbMedia.getId())) {
                    dbMedia.setFollowUp(followUp);
                }
                if (seenMediaQueue.containsKey(dbMedia.getId())) {
                    dbMedia.setSeen(seenMediaQueue.get(dbMedia.getId()).isSeen());
                }
                List<MediaCategory> mediaCategories = generateMediaCategories(media, dbMedia);
                batchMediaCategories.addAll(mediaCategories);
                List<MediaTag> mediaTags = generateMediaTags(media, dbMedia);
                batchMediaTags.addAll(mediaTags);
                batchMedia.add(dbMedia);

                if (mediaToUpdate != null && mediaToUpdate.size() > 0) {
                    mediaToUpdate.remove(dbMedia.getId());
                }

            }

            // File records are inserted in their own try, so a failure there still lets media and
            // their links be saved.
            try {
                DatabaseManager.getInstance().bulkFileRecordInsert(batchFiles);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            try {
                DatabaseManager.getInstance().bulkMediaInsert(batchMedia);
                DatabaseManager.getInstance().bulkMediaCategoryInsert(batchMediaCategories);
                DatabaseManager.getInstance().bulkMediaTagInsert(batchMediaTags);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // The 'reload-media' broadcast tells listeners the stored media changed.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Intent messageIntent = new Intent("reload-media");
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(messageIntent);
                }
            });

            if (groupsToUpdate != null && groupsToUpdate.size() > 0) {
                FetchContentRouter();
            } else {

                FetchThemes();
            }
        }

    }


    private void RemoveMediaFilesFromHashMap() {
        // Only applies when downloadable categories are disabled.

        Session session = DatabaseManager.getInstance().getSession();
        if (session.isDownloadableCategories())
            return;

        for (Map.Entry<Integer, Media> m : deleteMediaHashMap.entrySet()) {
            Media removeMedia = m.getValue();
            Utility.PurgeMediaFiles(removeMedia, true);
        }

    }

    /**
     * mediaToUpdate is cleared on each call, while seenMediaQueue is only added to, so seen flags
     * from earlier runs stay available.
     */
    private void createMediaHashMap() {
        mediaToUpdate.clear();
        for (Media media : DatabaseManager.getInstance().getMediaForDownloadedCategories()) {
            mediaToUpdate.put(media.getId(), media);
            seenMediaQueue.put(media.getId(), media);
        }
    }

    /**
     * Snapshots stored agendas for stale detection, then requests shared agendas with the selected
     * account's token. With no selected account nothing is requested and no callback continues the
     * chain.
     */
    public void FetchSharedAgenda() {
        agendaHashMap = getAgendaHashMap();
        Log.i(TAG, "Sync Helper FetchSharedAgendaData");
        final Session session = DatabaseManager.getInstance().getSession();
        if (session.getSelectedAccount() != null) {
            ServiceHelper.GetSharedAgenda(session.getSelectedAccount().getPlainAccessToken(), activity, this);

        }

    }

    /**
     * Linear search of an agenda's media links for a media id; links with no media are passed
     * over.
     */
    private boolean isMediaPresent(Integer id, List<AgendaMedia> agendaMedias) {
        boolean found = false;
        for (AgendaMedia a : agendaMedias) {
            if (a.getMedia() != null && id.equals(a.getMedia().getId())) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Linear search of an agenda's categories for a category id.
     */
    private boolean isCategoryPresent(Integer id, List<Category> agendaCategories) {
        boolean found = false;
        for (Category agendaCategory : agendaCategories) {
            if (id.equals(agendaCategory.getId())) {
                found = true;
                break;
            }
        }
        return found;
    }



    /**
     * Deletes this group's agendas, then for each shared agenda adds the media and category links
     * not already present and marks its GUID as still live. Afterwards, on the UI thread, it
     * fetches VPT data when enabled, otherwise updates conventions when lead capture is on and
     * fetches media metadata.
     */
    @Override
    public void GetSharedAgendaComplete(final GetSharedAgendaResponse getAgendaResponse) {

        Log.i(TAG, "Sync Helper GetAgendaComplete");
        if (!getAgendaResponse.Success) {
            Log.e(TAG, String.format("Unsuccessful response for GetSharedAgendaComplete: %s", getAgendaResponse.errorMessage));
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressListener != null) {
                        progressListener.onError(getAgendaResponse.responseCode, getAgendaResponse.errorMessage);
                    } else {
                        doLogout();
                    }
                }
            });

        } else {

            //delete all preset / shared agendas
            Log.i(TAG, "Sync Helper GetAgendaComplete - moving to process media for updates");
            DatabaseManager.getInstance().deleteAgendaForContentGroup(inProgressContentGroup);

            for (apiSharedAgenda sharedAgenda : getAgendaResponse.sharedAgendas.getSharedAgendas()) {
                Agenda agenda = ModelMapper.MapAgenda(sharedAgenda);
                agendaHashMap.remove(agenda.getAgendaGuid());
                List<AgendaMedia> agendaMedias = DatabaseManager.getInstance().getAgendaMedias(agenda);
                List<Category> agendaCategories = DatabaseManager.getInstance().getCategoriesForAgenda(agenda);
                // The loop bound falls back to the array length whenever the declared count
                // disagrees, e.g. a count of 5 with 3 ids loops 3 times.
                int maxMedia = sharedAgenda.getMedia_count();

                if (sharedAgenda.getMedia_count() != sharedAgenda.getMedia().length) {
                    maxMedia = sharedAgenda.getMedia().length;
                }

                for (int i = 0; i < maxMedia; i++) {
                    Media m = DatabaseManager.getInstance().getMediaById(sharedAgenda.getMedia()[i]);
                    // Media not stored locally are passed over, as are those already linked to the
                    // agenda.
                    if (m != null && !isMediaPresent(m.getId(), agendaMedias)) {
                        AgendaMedia agendaMedia = new AgendaMedia();
                        agendaMedia.setAgenda(agenda);
                        agendaMedia.setMedia(DatabaseManager.getInstance().getMediaById(sharedAgenda.getMedia()[i]));
                        DatabaseManager.getInstance().addAgendaMedia(agendaMedia);
                    }
                }

                // Same bound rule for categories: the array length wins when it differs from the
                // declared count.
                int maxCategories = sharedAgenda.getCategory_count();

                if (sharedAgenda.getCategory_count() != sharedAgenda.getCategories().length) {
                    maxCategories = sharedAgenda.getCategories().length;
                }

                for (int i = 0; i < maxCategories; i++) {
                    Category property = DatabaseManager.getInstance().getCategory(sharedAgenda.getCategories()[i]);
                    if (property != null && !isCategoryPresent(property.getId(), agendaCategories)) {
                        AgendaCategory agendaCategory = new AgendaCategory();
                        agendaCategory.setAgenda(agenda);
                        agendaCategory.setCategory(DatabaseManager.getInstance().getCategory(sharedAgenda.getCategories()[i]));
                        DatabaseManager.getInstance().addAgendaCategory(agendaCategory);
                    }
                }
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With VPT enabled and not turned off in settings, GetVptComplete continues
                    // the chain; otherwise conventions and media metadata start from here.
                    if (activity.getResources().getBoolean(R.bool.enableVirtualProductTour) && !SettingsManager.Companion.boolForKey(SettingsManager.Keys.disableVirtualProductTourAppDownload)) {
                        FetchVPTData();
                    } else {
                        if (activity.getResources().getBoolean(R.bool.enableLeadCapture)) {
                            UpdateConvention();
                        }
                        FetchMediaMetadata();
                    }

                }
            });


        }
    }

    /**
     * Purges agendas whose GUID did not come back, removing their media and category links first.
     */
    private void RemoveStaleAgenda() {
        try {
            if (agendaHashMap != null) {
                for (Agenda stale : agendaHashMap.values()) {
                    removeAssociateAgenda(stale);
                    Utility.PurgeAgenda(stale);
                }
            }
        } catch (ConcurrentModificationException e) {
        }
    }



    /**
     * The bundle result arrives in GetVptComplete.
     */
    public void FetchVPTData() {
        Log.i(TAG, "VPT helper ");
        ServiceHelper.VPTBundle(DatabaseManager.getInstance().getSession().getSelectedAccount().getPlainAccessToken(), activity, this);
    }

    /**
     * Queues the bundle as a zip with forced download, so an existing copy is fetched again, then
     * continues with conventions and media metadata whether or not a bundle came back.
     */
    @Override
    public void GetVptComplete(apiVptBundle getVptResponse) {

        if (getVptResponse != null) {

            // The .html ending becomes .zip, e.g. a URL ending 'tour.html' yields a file
            // 'tour.zip'; replaceAll treats its first argument as a regular expression.
            String url = getVptResponse.getUrl().replaceAll(".html", ".zip");

            FileRecord fileRecord = ModelMapper.MapFile(
                url,
                        "vpt",
                        "vpt",
                        Utility.GetStringAfterLastForwardSlash(url),
                        0);

                    // Forced, and placed in the main download queue rather than the VPT queue.
                    AddFileToQueue(fileRecord, true, false);

        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.getResources().getBoolean(R.bool.enableLeadCapture)) {
                    UpdateConvention();
                }
                FetchMediaMetadata();
            }
        });

    }

    /******************************************************************************************************************************************************************************
     *
     * UpdateConvention()
     *
     * Fetches the lead capture conventions and stores them together with their users, lead fields and lead field options, removing entries the server no longer has.
     *
     ******************************************************************************************************************************************************************************/
    private void UpdateConvention() {
        ServiceHelper.GetConvention(
                DatabaseManager.getInstance().getSession().getSelectedAccount().getPlainAccessToken(),
                activity.getApplicationContext(),
        new IGetConventionDelegate() {
            @Override
            public void GetConventionComplete(GetConventionResponse getConventionResponse) {

                Log.i(TAG, "LTY: UpdateConvention");
                if (!getConventionResponse.Success) {

                    Log.i(TAG, "unsuccessful response for UpdateConvention");

                } else {
                    // Only the first password-free convention in response order can be
                    // auto-selected; the flag drops after one selection.
                    boolean makeDefaultEvent = true;
                    apiConventions apiConventions = getConventionResponse.conventionsList;
                    conventionHashMap = GetConventionHashMap(DatabaseManager.getInstance().getSession().getSelectedAccount().getId().toString());

                    // A null convention list returns before RemoveStaleConvention, so nothing is
                    // purged on that response.
                    if (apiConventions.getConventions() == null) {
                        return;
                    }
                    for (apiConvention apiConvention : apiConventions.getConventions()) {

                        // Self-survey conventions are skipped, so they stay in conventionHashMap
                        // and a stored one is purged at the end.
                        if (apiConvention.getSelf_survey() != null && apiConvention.getSelf_survey().equals(1)) {
                            continue;
                        }

                        // Each convention is handled in its own try, so a failure is logged and
                        // the loop moves on to the next.
                        try {
                            Convention convention = ModelMapper.MapConvention(apiConvention);

                            if (conventionHashMap != null) {
                                if (conventionHashMap.containsKey(convention.getConvention_id())) {
                                    conventionHashMap.remove(convention.getConvention_id());
                                }
                            }

                            // add convention users
                            List<ConventionUser> conventionUserFinal = new ArrayList<>();
                            conventionUserHashMap = GetConventionUserHashMap(convention.getConvention_id());

                            if (apiConvention.getUsers() != null) {
                                if (apiConvention.getUsers().size() > 0) {
                                    for (apiConventionAdmin apiConventionUser : apiConvention.getUsers().values()) {
                                        ConventionUser mConventionUser = ModelMapper.MapConventionUser(convention, apiConventionUser);

                                        if (mConventionUser != null){


                                            try{
                                                ConventionUser mConventionUserPrev = DatabaseManager.getInstance().getConventionUser(mConventionUser.getUser_id());

                                                // A new user is inserted, then each user is updated,
                                                // so an existing row takes the new values.
                                                if (mConventionUserPrev == null) {
                                                    DatabaseManager.getInstance().addConventionUser(mConventionUser);
                                                }

                                                if (conventionUserHashMap != null) {
                                                    if (conventionUserHashMap.containsKey(mConventionUser.getUser_id())) {
                                                        conventionUserHashMap.remove(mConventionUser.getUser_id());
                                                    }
                                                }

                                                DatabaseManager.getInstance().updateConventionUser(mConventionUser);
                                                conventionUserFinal.add(mConventionUser);
                                            } catch (Exception e){
                                                Log.i("TAG0", String.valueOf(e));
                                            }
                                        }


                                    }

                                }
                            }
                            // Users, lead fields and options are each followed by a purge of the
                            // ids this convention's response did not list.
                            convention.setUsers(conventionUserFinal);
                            RemoveStaleConventionUser();

                            // add lead fields
                            List<LeadField> leadFieldFinal = new ArrayList<>();
                            leadFieldHashMap = GetLeadFieldHashMap(convention.getConvention_id());

                            if (apiConvention.getForm_fields() != null) {

                                for (apiFormFields apiFormField : apiConvention.getForm_fields()) {

                                    LeadField mLeadField = ModelMapper.MapLeadField(convention, apiFormField);
                                    // Looked up by convention and form field id. A new field is
                                    // inserted and read back to get its id; an existing one lends
                                    // its id to the mapped copy so the update writes the same row.
                                    LeadField mLeadFieldPrev = DatabaseManager.getInstance().getLeadField(mLeadField.getLead_capture_convention_id(), mLeadField.getFormfield_id());
                                    if (mLeadFieldPrev == null) {

                                        DatabaseManager.getInstance().addLeadField(mLeadField);
                                        mLeadField = DatabaseManager.getInstance().getLeadField(mLeadField.getLead_capture_convention_id(), mLeadField.getFormfield_id());
                                    } else {
                                        mLeadField.setId(mLeadFieldPrev.getId());
                                    }

                                    if (leadFieldHashMap != null) {
                                        if (leadFieldHashMap.containsKey(mLeadField.getFormfield_id())) {
                                            leadFieldHashMap.remove(mLeadField.getFormfield_id());
                                        }
                                    }

                                    DatabaseManager.getInstance().updateLeadField(mLeadField);
                                }

                            }
                            convention.setLeadFields(leadFieldFinal);
                            RemoveStaleLeadFields();

                            // add lead field options

                            List<LeadFieldOption> leadFieldOptionFinal = new ArrayList<>();
                            leadFieldOptionHashMap = GetLeadFieldOptionHashMap(convention.getConvention_id());


                            if (apiConvention.getForm_field_options() != null) {

                                for (apiFormFieldOptions apiFormFieldOption : apiConvention.getForm_field_options()) {

                                    LeadFieldOption mLeadFieldOption = ModelMapper.MapLeadFieldOption(convention, apiFormFieldOption);
                                    // Options are matched on convention, form field and option id,
                                    // and get their row id the same way as lead fields.
                                    LeadFieldOption mLeadFieldOptionPrev = DatabaseManager.getInstance().getLeadFieldOption(mLeadFieldOption.getLead_capture_convention_id(),
                                            mLeadFieldOption.getFormfield_id(), mLeadFieldOption.getOption_id());

                                    if (mLeadFieldOptionPrev == null) {
                                        DatabaseManager.getInstance().addLeadFieldOption(mLeadFieldOption);
                                        mLeadFieldOption = DatabaseManager.getInstance().getLeadFieldOption(mLeadFieldOption.getLead_capture_convention_id(),
                                                mLeadFieldOption.getFormfield_id(), mLeadFieldOption.getOption_id());
                                    } else {
                                        mLeadFieldOption.setId(mLeadFieldOptionPrev.getId());
                                    }

                                    if (leadFieldOptionHashMap != null) {
                                        // The stale map is keyed by option id only, so the same
                                        // option id under two fields of one convention shares one
                                        // entry.
                                        if (leadFieldOptionHashMap.containsKey(mLeadFieldOption.getOption_id())) {
                                            leadFieldOptionHashMap.remove(mLeadFieldOption.getOption_id());
                                        }
                                    }

                                    DatabaseManager.getInstance().updateLeadFieldOption(mLeadFieldOption);
                                }

                            }
                            convention.setLeadFieldOptions(leadFieldOptionFinal);
                            RemoveStaleLeadFieldOptions();

                            // A new convention is inserted and read back; an existing one keeps
                            // the user's selection and its database id.
                            Convention oldConvention = DatabaseManager.getInstance().getConvention(convention.getConvention_id());

                            if (oldConvention == null) {
                                DatabaseManager.getInstance().addConvention(convention);
                                convention = DatabaseManager.getInstance().getConvention(convention.getConvention_id());
                            }

                            if (oldConvention != null) {
                                convention.setIs_selected(oldConvention.getIs_selected());
                                convention.setId(oldConvention.getId());
                            }
                            // select the first convention without a password automatically
                            if (activity.getResources().getBoolean(R.bool.autoChooseLeadCaptureEvent)){
                                // The password must be non-null here; an empty password makes the
                                // convention eligible for auto-selection.
                                if (convention.getConvention_password().length() <= 0 && makeDefaultEvent) {
                                    convention.setIs_selected(true);
                                    makeDefaultEvent = false;
                                }
                            }

                            // addConvention is the final save for both new and existing
                            // conventions.
                            DatabaseManager.getInstance().addConvention(convention);
                        } catch (Exception e) {
                            Log.i("TAG0", String.valueOf(e));
                        }
                    }

                    RemoveStaleConvention();
                }
            }


        });

    }

    /**
     * Codes of the selected languages, plus 'en' when the build flag asks for it. With no codes at
     * all, the device language is used, made regional for French: device 'fr' in France gives
     * ['fr-fr'], device 'de' gives ['de'].
     */
    private List<String> getLanguageCodeList() {
        List<Language> selectedLanguages = DatabaseManager.getInstance().getSelectedLanguages();

        List<String> codes = new LinkedList<>();
        for (Language language : selectedLanguages) {
            codes.add(language.getCode());
        }

        // always include English for this build
        if (activity.getResources().getBoolean(R.bool.forGraco) && !codes.contains("en")) {
            codes.add("en");
        }

        String locale = Locale.getDefault().getLanguage();
        if (codes.size() < 1 && !codes.contains(locale)) {
            if (locale.length() <= 2 && locale.toLowerCase().contains("fr")) {
                if (Locale.getDefault().getCountry().toLowerCase().contains("ca")) {
                    codes.add("fr-ca");
                } else {
                    codes.add("fr-fr");
                }
            } else {
                codes.add(locale);
            }
        }

        return codes;
    }




    /**
     * Sets the hidden flag of each child category, recursing down the tree, and returns -1 when
     * the category itself should be hidden, else 0. A category is kept when it has media, has
     * child categories, is top level (parent id 0) or has no VPT string.
     */
    public static int letsgoTree(Category cat) {

        List<Media> childMedia = DatabaseManager.getInstance().getMedia(cat.getId());
        List<Category> childCat = DatabaseManager.getInstance().getCategoriesMATE(cat.getId());

        boolean keepThisCategory = (childMedia != null && childMedia.size() != 0)
                || (childCat != null && childCat.size() != 0)
                || cat.getParent_id() == 0
                || cat.getVptString() == null;

        if (!keepThisCategory) {
            return -1;
        }

        if (childCat != null && childCat.size() > 0) {
            // -1 unless at least one child stays visible
            int hide = -1;
            for (Category c : childCat) {
                // A child is hidden only when it returns -1 and has no VPT string, which happens
                // when its own children are all hidden. Example: an empty leaf with a VPT string
                // returns -1 but stays visible and sets the result to 0.
                if (letsgoTree(c) == -1 && c.getVptString() == null) {
                    c.setHidden(true);
                    DatabaseManager.getInstance().updateCategory(c);
                    continue;
                }
                c.setHidden(false);
                DatabaseManager.getInstance().updateCategory(c);
                hide = 0;
            }
            return hide;
        }
        return 0;
    }

    /**
     * Deletes an agenda's media and category links; RemoveStaleAgenda calls it before purging the
     * agenda itself.
     */
    private void removeAssociateAgenda(Agenda stale) {

        List<AgendaMedia> agendaMedias = DatabaseManager.getInstance().getMediasFromAgenda(stale);
        List<AgendaCategory> agendaCategories = DatabaseManager.getInstance().getCategoryFromAgenda(stale);
        Utility.PurgeAgendaMedia(agendaMedias);
        Utility.PurgeAgendaCategory(agendaCategories);

    }

    /**
     * Stored media of one group keyed by id; a repeated id keeps the last row.
     */
    private HashMap<Integer, Media> GetMediaHashMap(ContentGroup contentGroup) {
        HashMap<Integer, Media> newHashMap = new HashMap();
        List<Media> mediaInDB = DatabaseManager.getInstance().getMedia(contentGroup);
        for (Media media : mediaInDB) {
            newHashMap.put(media.getId(), media);
        }
        return newHashMap;
    }

    /**
     * Chosen categories across all groups keyed by id.
     */
    private HashMap<Integer, Category> GetCategoryHashMap() {
        HashMap<Integer, Category> newHashMap = new HashMap();
        List<Category> chosenCategories = DatabaseManager.getInstance().getCategoriesChosenByUser();
        for (Category category : chosenCategories) {
            newHashMap.put(category.getId(), category);
        }
        return newHashMap;
    }

    /**
     * Chosen categories of one group keyed by id; FetchCategories uses this form.
     */
    private HashMap<Integer, Category> GetCategoryHashMap(Integer group_id) {
        HashMap<Integer, Category> newHashMap = new HashMap();
        List<Category> chosenCategories = DatabaseManager.getInstance().getCategoriesChosenByUser(group_id);
        for (Category category : chosenCategories) {
            newHashMap.put(category.getId(), category);
        }
        return newHashMap;
    }

    /**
     * Every stored convention keyed by convention id; a null list gives an empty map.
     */
    private HashMap<String, Convention> GetConventionHashMap(String acc_id) {
        HashMap<String, Convention> newHashMap = new HashMap();
        List<Convention> conventions = DatabaseManager.getInstance().getConventions();
        if (conventions != null) {
            for (Convention convention : conventions) {
                newHashMap.put(convention.getConvention_id(), convention);
            }
        }

        return newHashMap;
    }

    /**
     * Users of one convention keyed by user id; a repeated id keeps the last row.
     */
    private HashMap<String, ConventionUser> GetConventionUserHashMap(String convention_id) {
        HashMap<String, ConventionUser> newHashMap = new HashMap();
        List<ConventionUser> conventionUsers = DatabaseManager.getInstance().getConventionUsers(convention_id);
        for (ConventionUser user: conventionUsers) {
            newHashMap.put(user.getUser_id(),user);
        }
        return newHashMap;
    }

    /**
     * Lead fields of one convention keyed by form field id.
     */
    private HashMap<String, LeadField> GetLeadFieldHashMap(String convention_id) {
        HashMap<String, LeadField> newHashMap = new HashMap();
        List<LeadField> leadFields = DatabaseManager.getInstance().getLeadFieldsFromConvention(convention_id);
        for (LeadField leadField: leadFields) {
            newHashMap.put(leadField.getFormfield_id(), leadField);
        }
        return newHashMap;
    }

    /**
     * Lead field options of one convention keyed by option id.
     */
    private HashMap<String, LeadFieldOption> GetLeadFieldOptionHashMap(String convention_id) {
        HashMap<String, LeadFieldOption> newHashMap = new HashMap();
        List<LeadFieldOption> leadFieldOptions = DatabaseManager.getInstance().getLeadFieldOptionsFromConvention(convention_id);
        for (LeadFieldOption leadFieldOption: leadFieldOptions) {
            newHashMap.put(leadFieldOption.getOption_id(), leadFieldOption);
        }
        return newHashMap;
    }

    /**
     * Every stored agenda keyed by GUID, used for stale detection in the shared agenda stage.
     */
    private HashMap<String, Agenda> getAgendaHashMap() {
        HashMap<String, Agenda> newHashMap = new HashMap();
        List<Agenda> agendas= DatabaseManager.getInstance().getAgendas();
        for (Agenda agenda: agendas) {
            newHashMap.put(agenda.getAgendaGuid(), agenda);
        }
        return newHashMap;
    }

    /**
     * One link per API category that has an id, pointing at the category cached from the latest
     * category response; an id missing from mediaCategoryQueue gives a link with a null category.
     * Sort order and page come from the API entry.
     */
    private List<MediaCategory> generateMediaCategories(apiMedia media, Media dbMedia) {
        List<MediaCategory> mediaCategories = new ArrayList<>();
        for (apiMediaCategory apiCategory : media.getCategories()) {
            if (apiCategory.getId() == null)
                continue;
            MediaCategory mediaCategory = new MediaCategory();
            mediaCategory.setMedia(dbMedia);
            mediaCategory.setCategory(mediaCategoryQueue.get(apiCategory.getId()));
            mediaCategory.setSortOrder(apiCategory.getSort());
            mediaCategory.setPage(apiCategory.getPage());

            mediaCategories.add(mediaCategory);

        }
        return mediaCategories;
    }

    /**
     * One link per tag object with an id; a tag missing from mediaTagQueue gives a link with a
     * null tag.
     */
    private List<MediaTag> generateMediaTags(apiMedia media, Media dbMedia) {
        List<MediaTag> mediaTags = new ArrayList<>();
        for (TagIDObject tagIDObject : media.getTag_objects()) {
            if (tagIDObject.getId() == null)
                continue;
            MediaTag mediaTag = new MediaTag();
            mediaTag.setMedia(dbMedia);
            mediaTag.setTag(mediaTagQueue.get(tagIDObject.getId().longValue()));
            mediaTags.add(mediaTag);

        }
        return mediaTags;
    }

    /**
     * Drops media whose file is already on disk, queues the rest without thumbnails and starts
     * downloading.
     */
    private void DownloadMediaUpdates(List<Media> media) {
        RemoveExistedMedia(media);
        AddMediaToDownloadQueue(media, new ArrayList<Media>());
        DownloadNextFile();
    }




    /**
     * On a worker thread, gathers media of downloaded categories and thumbnails needing download,
     * drops files already stored and may stop with a size warning. Otherwise it queues media,
     * thumbnails, the account logo and theme image, starts the feedback form download and, on the
     * UI thread, notifies the listener, broadcasts 'group-switch' and starts DownloadNextFile.
     */
    private void DownloadMediaFiles(final Boolean forceDownload) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Media> mediaForDownloadedCategories = DatabaseManager.getInstance().getMediaForDownloadedCategories();
                List<Media> mediaForThumb = DatabaseManager.getInstance().getMediaThumbsForDownload();

                Long totalSize = 0L;
                RemoveExistedMedia(mediaForDownloadedCategories);
                for (Media m : mediaForDownloadedCategories) {
                    totalSize = totalSize + m.getSize();
                }
                // The warning needs the resource flag, a total of at least 15000000 as summed from
                // getSize, a check-only run and no force; the 'force-content-download' broadcast
                // calls this with force on.
                if (activity.getResources().getBoolean(R.bool.showDownloadSizeWarning) && totalSize >= 15000000 && checkForUpdateOnly && !forceDownload) {
                    // When the warning applies after the first call, 'sync-helper-size-warning' is
                    // broadcast and the method returns without queuing anything.
                    if (!initialDownload) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent messageIntent = new Intent("sync-helper-size-warning");
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(messageIntent);
                            }
                        });
                        return;
                    }

                }
                initialDownload = false;
                AddMediaToDownloadQueue(mediaForDownloadedCategories, mediaForThumb);

                Session session = DatabaseManager.getInstance().getSession();
                FileRecord logo = session.getSelectedAccount().getHeaderLogoFile();
                if (logo != null && !Utility.DoesFileExist(logo, activity)) {
                    AddFileToQueue(logo, false, false);
                }
                FileRecord themeImage = session.getSelectedAccount().getThemeImageFile();
                if (themeImage != null && !Utility.DoesFileExist(themeImage, activity)) {
                    AddFileToQueue(themeImage, false, false);
                }

                Log.e(TAG, String.format("Beginning download of all files in queue, count: %d", downloadQueue.size()));
                DownloadFeedBackForm();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressListener != null) {
                            progressListener.onMetadataFetchComplete();
                        }
                        Intent messageIntent = new Intent("group-switch");
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(messageIntent);
                        DownloadNextFile();
                    }
                });


            }
        }).start();
    }

    /**
     * Parses the VPT JSON, reads its 'fileMap' object and turns each value into a FileRecord with
     * path vpt/id/file name and key equal to the file name up to its first dot. It builds records
     * only; GetCategoriesComplete inserts and queues them.
     */
    private List<FileRecord> AddVptToDownloadQueue(String vptString, String id) {
        JsonObject jo = new Gson().fromJson(vptString, JsonObject.class);
        jo = jo.getAsJsonObject("fileMap");
        List<FileRecord> databaseRecords = new ArrayList<>();

        List<String> jsonObjects = new ArrayList<>();

        //skip if object has no map

        if (jo != null){
            for (Map.Entry<String, JsonElement> entry : jo.entrySet()) {
                // Embedded double quotes are stripped from each value.
                jsonObjects.add(entry.getValue().getAsString().replaceAll("\"", ""));
            }
        }

        for (String albumImageUrl : jsonObjects) {
            try {
                // The URL is only checked: a malformed one is logged and still processed.
                new URL(albumImageUrl);
            } catch (Exception e) {
                Log.i(TAG, "Url for carousel pictures is malformed ");
            }
            // Each '</p>' is removed from the URL.
            if (albumImageUrl.contains("</p>")) {
                albumImageUrl = albumImageUrl.replace("</p>", "");
            }

            try {
                // Example: a URL ending in '/img1.jpg' for category 12 gives key 'img1' and path
                // 'vpt/12/img1.jpg'. A name without a dot makes substring throw, which the catch
                // prints before moving to the next URL.
                String fileUri = Utility.GetStringAfterLastForwardSlash(albumImageUrl);
                FileRecord fileRecord = ModelMapper.MapFile(
                        albumImageUrl,
                        fileUri.substring(0, fileUri.indexOf(".")),
                        "",
                        String.format("%s/%s/%s", "vpt", id, fileUri),
                        0);

                databaseRecords.add(fileRecord);

            } catch (Exception e) {

                e.printStackTrace();

            }
        }

        return databaseRecords;
    }

    /**
     * With downloadable categories on, deletes files in the storage directory that belong to no
     * media of a downloaded category, sparing names containing 'thumb' or 'theme' and names
     * Utility.isNotMedia flags. In either mode it then purges the media still in mediaToUpdate,
     * those the last media responses did not return.
     */
    public void RemoveStaleMediaForDownloadableCategories() {
        if(DatabaseManager.getInstance().getSession().isDownloadableCategories()){

            // list of files currently in storage
            LinkedList<String> list = new LinkedList<String>(Arrays.asList(StorageHelper.getStorageDir(activity.getApplicationContext()).list()));

            // create master list of media that should be in storage
            List<Media> mediaForDownloadedCategories = DatabaseManager.getInstance().getMediaForDownloadedCategories();

            List<String> currentMediaFiles = new ArrayList<String>();
            for (Media media : mediaForDownloadedCategories) {
                FileRecord file = media.getFile();
                if (file != null) {
                    currentMediaFiles.add(file.getFileName());
                }
            }

            // keep only the media files in storage that no longer belong to any media
            for (Iterator<String> j = list.iterator(); j.hasNext();) {
                // The storage listing gives bare file names, compared directly with
                // FileRecord.getFileName; what survives the filters is deleted.
                String storageFile = j.next();
                if ((storageFile.toLowerCase().contains("thumb")) || (storageFile.toLowerCase().contains("theme"))){
                    j.remove();
                } else if (currentMediaFiles.contains(storageFile)) {
                    j.remove();
                } else if (Utility.isNotMedia(storageFile)) {
                    j.remove();
                }
            }

            for (String file : list) {
                Utility.PurgeFilePath(file);
            }
        }

        if (mediaToUpdate != null && mediaToUpdate.size() > 0) {

            try {
                for (Media stale : mediaToUpdate.values()) {
                    Utility.PurgeMedia(stale);
                }
            } catch (ConcurrentModificationException e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Queues the main file of media marked available offline; a file with no download URL is
     * marked complete instead. For thumbnails, a URL means queued, and the record is then set
     * complete and saved whether or not it was queued.
     */
    private void AddMediaToDownloadQueue(List<Media> media, List<Media> thumbMedia) {
        for (Media m : media) {

            FileRecord file = m.getFile();
            if (file != null) {
                if (file.getDownloadURL() != null) {
                    if (m.isAvailable_offline()){
                        AddFileToQueue(file, false, false);
                    }
                } else {
                    file.setComplete(true);
                    DatabaseManager.getInstance().updateFileRecord(file);
                }
            }


        }

        for (Media m : thumbMedia) {

            FileRecord file = m.getThumbFile();
            if (file != null) {
                if (file.getDownloadURL() != null) {
                    AddFileToQueue(file, false, false);
                }
                file.setComplete(true);
                DatabaseManager.getInstance().updateFileRecord(file);
            }


        }



    }



    /**
     * Skips files already on disk unless forced, and files without a URL. A queued file is marked
     * incomplete, its known size added to totalDownloadSize, and it joins the main or VPT queue
     * unless the queue contains an entry equal under DownloadInfo's equals.
     */
    private void AddFileToQueue(FileRecord file, boolean forceDownload, boolean isVpt) {
        if (!forceDownload && Utility.DoesFileExist(file, activity)) {
            return;
        }
        String fileURL = file.getDownloadURL();
        if (fileURL != null) {
            file.setComplete(false);
            DatabaseManager.getInstance().updateFileRecord(file);
            DownloadInfo info = new DownloadInfo();
            info.fileURL = file.getDownloadURL();
            info.fileName = file.getFileName();
            info.file = file;
            if (file.getSize() != null) {
                info.fileSize = file.getSize();
                totalDownloadSize += file.getSize();
            }
            if (isVpt) {
                if (!vptDownloadQueue.contains(info))
                    vptDownloadQueue.add(info);
            } else {
                if (!downloadQueue.contains(info)) {
                    downloadQueue.add(info);
                }
            }
        }
    }

    /**
     * Keeps up to four downloads running at once. Each call starts one file and calls itself again
     * while fewer than four are running, and every DownloadComplete calls back here to refill the
     * freed slot. Example: with 0 running and 10 files queued, the first call starts files 1 to 4
     * and stops at a count of 4; each completion lowers the count to 3 and starts the next file.
     * The VPT queue is drawn from only once the main queue is empty. When both are empty and no
     * download is running, DownloadComplete is called to settle the sync.
     */
    private void DownloadNextFile() {
        Log.i(TAG, "Sync Helper DownloadNextFile");
        if (downloadQueue.size() > 0) {
            // A NoSuchElementException from pop is caught and the call ends without starting a
            // file.
            try {
                if (isThereEnoughStorageAvailable()){
                    DownloadInfo fileRecordToDownload = downloadQueue.pop();
                    DownloadFile downloader = new DownloadFile(activity, this, fileRecordToDownload);
                    Integer size = 0;
                    if (fileRecordToDownload.fileSize != null) {
                        size = fileRecordToDownload.fileSize;
                    }
                    // The size travels as a string, with 0 passed when it is unknown.
                    downloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fileRecordToDownload.fileURL, fileRecordToDownload.fileName, Integer.toString(size));
                    concurrentDownloadsRunning++;
                    if (concurrentDownloadsRunning < 4) {
                        DownloadNextFile();
                    }
                } else {
                    // queues were cleared for lack of space; this finishes the sync
                    DownloadNextFile();
                }
            } catch (NoSuchElementException e) {
            }
        } else if (vptDownloadQueue.size() > 0) {
            try {
                if (isThereEnoughStorageAvailable()){
                    DownloadInfo vptFileRecordToDownload = vptDownloadQueue.pop();
                    DownloadFile vptDownloader = new DownloadFile(activity, this, vptFileRecordToDownload);
                    Integer vpt_size = 0;
                    if (vptFileRecordToDownload.fileSize != null) {
                        vpt_size = vptFileRecordToDownload.fileSize;
                    }
                    vptDownloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, vptFileRecordToDownload.fileURL, vptFileRecordToDownload.fileName, Integer.toString(vpt_size));
                    concurrentDownloadsRunning++;
                    if (concurrentDownloadsRunning < 4) {
                        DownloadNextFile();
                    }
                } else {
                    // queues were cleared for lack of space; this finishes the sync
                    DownloadNextFile();
                }
            } catch (NoSuchElementException e) {
            }
        } else if (concurrentDownloadsRunning <= 0) {
            DownloadComplete(true, null,"");
        }
    }

    /**
     * Preference 1 checks internal storage and 0 the SD card against 1024*1024*100 (104857600);
     * other values, including the -1 default, pass unchecked. When space is short both queues are
     * cleared and DownloadComplete gets the space message, so the sync finishes rather than
     * continuing.
     */
    private Boolean isThereEnoughStorageAvailable() {
        int storageChoice= PreferencesHelper.GetIntegerPreference("preferencesStorage", -1);
        if (storageChoice == 1) {
            long internalStorage = Long.parseLong(StorageHelper.getAvailableInternalStorageSize(false));
            if (internalStorage < 1024*1024*100) {
                downloadQueue.clear();
                vptDownloadQueue.clear();
                DownloadComplete(true, null, "The sync process was interupted due to lack of space on device.");
                return false;
            }
        } else if (storageChoice == 0) {
            long sdCard = Long.parseLong(StorageHelper.getAvailableSDCardSize(false));
            if (sdCard < 1024*1024*100) {
                downloadQueue.clear();
                vptDownloadQueue.clear();
                DownloadComplete(true, null, "The sync process was interupted due to lack of space on device.");
                return false;
            }
        }
        return true;
    }

    /**
     * On 'force-content-download', reruns DownloadMediaFiles with force on, bypassing the size
     * warning.
     */
    private BroadcastReceiver downloadContentMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadMediaFiles(true);
        }
    };
    /**
     * Downloads already running carry on. The queues are emptied and DownloadComplete is called once.
     */
    private BroadcastReceiver cancelDownloads = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(downloadQueue != null && downloadQueue.size() > 0) {
                downloadQueue.clear();
            }
            if(vptDownloadQueue != null && vptDownloadQueue.size() > 0) {
                vptDownloadQueue.clear();
            }
            // With a null DownloadInfo no counter changes; the sync finishes here only if nothing
            // is running and the sync flag is set, otherwise the running downloads settle it.
            DownloadComplete(true, null, null);
        }
    };

    /**
     * Removes in place the media whose main file is already on disk, so the caller's list shrinks.
     */
    private void RemoveExistedMedia(List<Media> mediaForDownloadedCategories) {
        Iterator<Media> iterator = mediaForDownloadedCategories.iterator();

        while(iterator.hasNext()) {
            Media media = iterator.next();
            if (Utility.DoesFileExist(media.getFile(), activity)) {
                iterator.remove();
                Log.i(TAG, String.format("Remove file %s from list since it is already in storage", media.getFile().getFileName()));
            }
        }
    }

    /**
     * Downloads the account's feedback form URL to feedbackItem.pdf in the cache directory,
     * overwriting, and sets the FEEDBACK_URI preference to 'complete' on success or null on error.
     * Null or empty URLs return early. The download runs beside the file queue and is not counted
     * in concurrentDownloadsRunning.
     */
    private void DownloadFeedBackForm() {
        if (DatabaseManager.getInstance().getSession().getSelectedAccount().getFeedBackFormURL() != null){
            if(DatabaseManager.getInstance().getSession().getSelectedAccount().getFeedBackFormURL().equals(""))
                return;
        }else {
            return;

        }

        try {
            File newFile = new File(StorageHelper.getCacheDir(activity).getAbsolutePath() + "/feedbackItem.pdf");
            Log.i(TAG, "LTY: " + newFile.getAbsolutePath());

            ViewMediaActivity.WebDownloadSource ts = new ViewMediaActivity.WebDownloadSource(new URL(DatabaseManager.getInstance().getSession().getSelectedAccount().getFeedBackFormURL()));

            final DownloadRequest request = new DownloadRequest.Builder(activity).source(ts).outputFile(newFile).overwriteExisting(true).build();
            DownloadJob job = DownloadJob.startDownload(request);

            job.setProgressListener(new DownloadJob.ProgressListenerAdapter() {
                @Override
                public void onComplete(File output) {
                    PreferencesHelper.SaveStringPreference("FEEDBACK_URI", "complete");
                }
                @Override
                public void onProgress(final Progress progress) {
                }
                @Override
                public void onError(final Throwable exception) {
                    PreferencesHelper.SaveStringPreference("FEEDBACK_URI", null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds each reported amount to the running total and computes it as a percentage of
     * totalDownloadSize, e.g. 10,000,000 of 50,000,000 bytes gives 20.0. The listener hears only
     * after more than 1 MiB since the last report.
     */
    @Override
    public void ProgressUpdate(Integer fileDownloadIndex, Integer bytesWrittenForFile) {
        numberOfBytesDownloaded = numberOfBytesDownloaded + bytesWrittenForFile;
        final float syncProgress = ((float) numberOfBytesDownloaded / (float) totalDownloadSize) * 100;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressListener != null && (numberOfBytesDownloaded - lastPublishedPoint) > 1024*1024) {
                    progressListener.onReportProgress(syncProgress, numberOfBytesDownloaded, totalDownloadSize, downloadQueue.size(), vptDownloadQueue.size());
                    lastPublishedPoint = numberOfBytesDownloaded;
                }
            }
        });

    }

    /**
     * Called by each DownloadFile and also directly with a null DownloadInfo to settle the sync. A
     * real completion lowers the running count, marks the record complete even on failure, and
     * keeps failures in incompleteQueue. When nothing runs and both queues are empty it finishes
     * the sync; otherwise it pulls the next file.
     */
    @Override
    public void DownloadComplete(boolean success, DownloadInfo downloadInfo, String errorMessage) {
        FileRecord file;
        if (downloadInfo != null) {
            concurrentDownloadsRunning--;
            file = downloadInfo.file;
            file.setComplete(true);
            DatabaseManager.getInstance().updateFileRecord(file);
            if (!success) {
                incompleteQueue.add(downloadInfo);
            }
        }

        // Requiring syncInProgress makes the finish happen at most once per sync, even when
        // several calls find the queues empty.
        if (concurrentDownloadsRunning <= 0 && downloadQueue.size() <= 0 && vptDownloadQueue.size() <= 0 && syncInProgress) {
            syncInProgress = false;
            Log.i(TAG, "Sync Helper All files completely downloaded");
            // The cleanup runs on its own thread alongside the UI updates below.
            new Thread(postSyncOperationRunnable).start();

            final Account currentAccount = DatabaseManager.getInstance().getSession().getSelectedAccount();


            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Intent messageIntent = new Intent("group-switch");
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(messageIntent);

                    CacheManager.getInstance().RefreshWhatsNewCount();
                    changeSelectedContentGroup(inProgressContentGroup);
                    // The listener path labels the group 'Last: ' with a yyyy/MM/dd HH:mm:ss
                    // timestamp.
                    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    Date now = new Date();
                    String strDate = sdfDate.format(now);
                    inProgressContentGroup.setLastUpdate("Last: " + strDate);
                    inProgressContentGroup.setLastDownload(System.currentTimeMillis());
                    currentAccount.setLastUpdate(System.currentTimeMillis());
                    DatabaseManager.getInstance().updateAccount(currentAccount);
                    DatabaseManager.getInstance().updateContentGroup(inProgressContentGroup);
                    if (progressListener != null) {
                        progressListener.onSyncComplete(inProgressContentGroup, errorMessage);
                    } else {
                        // Without a listener, empty categories may be hidden with letsgoTree, the
                        // label uses 'Last Update: ' with a MMMM dd, yyyy date, and a success
                        // toast is shown.
                        if (activity.getResources().getBoolean(R.bool.hideEmptyCategories)) {
                            List<Category> categories = DatabaseManager.getInstance().getParentCategories(DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup());
                            for (Category root : categories) {
                                letsgoTree(root);
                            }
                        }
                        SimpleDateFormat updateDate = new SimpleDateFormat("MMMM dd, yyyy");
                        String updateDateString = updateDate.format(new Date());
                        inProgressContentGroup.setLastUpdate("Last Update: " + updateDateString);
                        inProgressContentGroup.setLastDownload(System.currentTimeMillis());
                        currentAccount.setLastUpdate(System.currentTimeMillis());
                        DatabaseManager.getInstance().updateAccount(currentAccount);
                        DatabaseManager.getInstance().updateContentGroup(inProgressContentGroup);
                        Toast.makeText(activity, "Update was Succesful", Toast.LENGTH_LONG).show();
                    }
                }
            });


        } else {
            if (syncInProgress)
                DownloadNextFile();
        }
    }

    /******************************************************************************************************************************************************************************
     *
     * postSyncOperationRunnable
     *
     * Cleanup run on its own thread once a sync is complete: removes stale media and agendas, resets the downloading flags and refreshes the selected sizes.
     *
     ******************************************************************************************************************************************************************************/
    Runnable postSyncOperationRunnable = new Runnable() {
        public void run() {

            // Stale media and files go first, before the downloading flags are reset and agendas
            // purged.
            RemoveStaleMediaForDownloadableCategories();

            List<Category> categories = DatabaseManager.getInstance().getCategoriesDownloading();

            for (Category mCategory : categories) {
                mCategory.setIsDownloading(false);
                DatabaseManager.getInstance().updateCategory(mCategory);
            }
            RemoveStaleAgenda();
            List<Category> categoryList = new ArrayList<>();
            // Selected sizes are refreshed for each parent group of the chosen categories and for
            // each of their categories.
            for (ContentGroup parent : DatabaseManager.getInstance().getParentGroupsOfChosenCategories() ){
                parent.refreshSelectedSize();
                categoryList.addAll(DatabaseManager.getInstance().getCategories(parent));
            }

            for (Category category : categoryList) {
                category.refreshSelectedSize(false);

            }

        }
    };

    /******************************************************************************************************************************************************************************
     *
     * FetchCategoriesLite()
     *
     * Fetches the lightweight category list of a content group and merges it with the categories the user has chosen.
     *
     ******************************************************************************************************************************************************************************/
    private void FetchCategoriesLite(final ContentGroup contentGroup) {

        // Runs for groups without the hit flag, or for any group in a check-only run;
        // FetchMediaMetadata sets that flag, so a group whose media was fetched skips this in full
        // syncs.
        if (!contentGroup.gethit() || checkForUpdateOnly) {

            new Thread(new Runnable() {
                @Override
                public void run() {

                    // Chosen categories across all groups are loaded off the UI thread and handed
                    // to the mapper by id with each lite category.
                    List<Category> categories = DatabaseManager.getInstance().getCategoriesChosenByUser();
                    HashMap<Integer, Category> categoryHashMap = new HashMap();

                    for (Category category : categories) {
                        categoryHashMap.put(category.getId(), category);
                    }
                    FollowUp followUp = DatabaseManager.getInstance().getFollowUp(DatabaseManager.getInstance().getSession().getSelectedAccount());

                    List<Integer> mediaIds = new ArrayList<>();

                    if (followUp != null) {
                        for (Media media : new ArrayList<>(followUp.getMedias())) {
                            mediaIds.add(media.getId());

                        }
                    }



                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ServiceHelper.GetCategoriesLite(contentGroup, contentGroup.getAccount().getPlainAccessToken(), activity, new IGetCategoriesLiteDelegate() {
                                @Override
                                public void GetCategoriesComplete(GetCategoriesLiteResponse getCategoriesLiteResponse) {
                                    if (getCategoriesLiteResponse.Success) {

                                        List<Category> dbCategories = new ArrayList<>();
                                        try {
                                            Category category = null;
                                            for (apiCategoryLite apiCat : getCategoriesLiteResponse.Categories) {

                                                category = ModelMapper.MapCategoryLite(apiCat, categoryHashMap.get(apiCat.getId()));
                                                dbCategories.add(category);
                                            }
                                        } catch (OutOfMemoryError e) {
                                            e.printStackTrace();
                                        } finally {
                                            DatabaseManager.getInstance().bulkCategoryInsert(dbCategories);

                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            }).start();
        }

    }

    /**
     * Observer for sync results; the calls here post to it from the UI thread.
     */
    public interface ProgressListener {

        /**
         * message is null on a turned-away request or a cancel, empty after a normal finish, or
         * the out-of-space text.
         */
        void onSyncComplete(ContentGroup contentGroup, String message);
        /**
         * Progress as a percentage of totalDownloadSize, with the raw byte counts and the sizes of
         * both queues.
         */
        void onReportProgress(float syncProgress, long numberBytesDownloaded, float totalDownloadSize, int downloadQueueSize, int vptDownloadQueueSize);

        /**
         * Receives the response code and message of a failed service call; without a listener
         * those failures log the user out.
         */
        void onError(String responseCode, String errorMessage);

        /**
         * Fired once metadata is stored and the file queue is about to start.
         */
        void onMetadataFetchComplete();

        void onSyncIncomplete(ContentGroup mContentGroup);
    }



}
