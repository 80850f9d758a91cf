/*
 * Records user activity (media views, category views, sent follow-ups) to several sinks at once: a
 * time-stamped string map stored per selected account in the local database, a Firebase Analytics
 * event, and a Google Analytics hit when the account enables it. The constructor sets the static
 * mFirebaseAnalytics that every static Track method uses, so getInstance must run before any Track
 * call. Three Runnables upload stored analytics events, per-account generic events and unsent
 * leads through ServiceHelper, deleting stored entries only after a successful response. Only the
 * lead Runnable reschedules itself on mHandler, retrying every delay milliseconds until a post
 * succeeds.
 */
package com.valnotix.adr.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.valnotix.adr.AppDataRoom;
import com.valnotix.adr.R;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.Account;
import com.valnotix.adr.db.models.AnalyticsEvent;
import com.valnotix.adr.db.models.Category;
import com.valnotix.adr.db.models.FollowUp;
import com.valnotix.adr.db.models.Media;
import com.valnotix.adr.models.GenericAnalyticsEvent;
import com.valnotix.adr.service.IPostGenericEventsDelegate;
import com.valnotix.adr.service.PostGenericAnalyticResponse;
import com.valnotix.adr.service.ServiceHelper;
import com.valnotix.adr.service.interfaces.IPostEventsDelegate;
import com.valnotix.adr.service.interfaces.IPostLeadDelegate;
import com.valnotix.adr.service.response.PostEventsResponse;
import com.valnotix.adr.service.response.PostLeadResponse;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AnalyticsHelper {

    private static final String TAG = "appdataroom";
    private static AnalyticsHelper singleton;
    /**
     * Static and shared by all Track methods; it stays null until the first instance is
     * constructed.
     */
    static FirebaseAnalytics mFirebaseAnalytics;
    private int mInterval = 30000; // 30 seconds
    /**
     * Milliseconds between lead upload attempts, 40000 being 40 seconds, used both for the first
     * attempt and for each retry.
     */
    int delay = 40000;
    /**
     * Created in the constructor, so it is bound to the Looper of the thread that builds the
     * instance, and every Runnable posted through it runs on that thread.
     */
    private Handler mHandler;
    /**
     * Keeps StartAnalyticsReporter from running the checkers again until StopAnalyticsReporter
     * resets it.
     */
    private boolean isRunning = false;
    private boolean isSyncing = false;

    /**
     * Builds Firebase options from values kept in SettingsManager and registers them as a named
     * app before enabling analytics collection.
     */
    public AnalyticsHelper(Activity activity) {
        mHandler = new Handler();
        SettingsManager.Companion sm = SettingsManager.Companion;
        String apiKey = sm.stringForKey(SettingsManager.Keys.googleAPIKey);
        String databaseUrl = sm.stringForKey(SettingsManager.Keys.googleDatabaseURL);
        String storageBucket = sm.stringForKey(SettingsManager.Keys.googleStorageBucket);
        String gcmSender = sm.stringForKey(SettingsManager.Keys.gcmSenderId);
        String appId = sm.stringForKey(SettingsManager.Keys.googleId);
        FirebaseOptions options = new FirebaseOptions.Builder()
                .setApiKey(apiKey)
                .setApplicationId(appId)
                .setDatabaseUrl(databaseUrl)
                .setGcmSenderId(gcmSender)
                .setStorageBucket(storageBucket)
                .build();
        // Registering the same app name twice makes Firebase throw, so the singleton in
        // getInstance keeps this to one call per process.
        FirebaseApp.initializeApp(activity,options,"secondary");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
    }

    /**
     * Lazily creates the shared instance, and the activity is used only on that first call.
     */
    public static AnalyticsHelper getInstance(Activity activity) {
        if(singleton == null) {
            singleton = new AnalyticsHelper(activity);
        }
        return singleton;
    }

    /**
     * A null media is ignored; otherwise one view feeds the generic map, the Firebase
     * SELECT_CONTENT event, the type/action generic event and a Google Analytics hit with value 1.
     */
    public static void TrackMediaView(Media media, Context context) {
        if(media == null) {
            return;
        }

        HashMap<String,String> params = new HashMap<String,String>();
        params.put("media_name", media.getTitle());
        // For media id 42 this stores "42", while the Firebase item id and TrackEvent params below
        // use "mediaId:42".
        params.put("media_id", String.format("%d",media.getId()));
        Account selectedAccount = DatabaseManager.getInstance().getSession().getSelectedAccount();
        // The group id is added only when both an account and its content group are selected.
        if(selectedAccount != null && selectedAccount.getSelectedContentGroup() != null) {
            params.put("group_id", selectedAccount.getSelectedContentGroup().getId().toString());
        }
        TrackGenericEvent(params);

        if(media != null) {
            String eventName = "media";
            String eventAction = "view";
            String gaEventAction = "view_media";
            String eventParams = String.format("mediaId:%d", media.getId());
            Bundle params1 = new Bundle();
            params1.putString(FirebaseAnalytics.Param.ITEM_ID, String.format("mediaId:%d", media.getId()));
            params1.putString(FirebaseAnalytics.Param.ITEM_NAME, media.getTitle());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params1);
            TrackEvent(eventName, eventAction, eventParams);
            // The Google Analytics label is the bare id, unlike the prefixed form sent to
            // Firebase.
            GATrackEvent(eventName, gaEventAction, String.valueOf(media.getId()), 1l,context);

        }
    }

    public static void TrackCategoryView(Category category, Context context) {
        String eventName = "Category";
        String eventAction = "View";
        // A category named Sales with id 7 gives "category: Sales, categoryID: 7"; null gives
        // "category: [main], categoryID: 0".
        String eventParams = category == null ? String.format("category: %s, categoryID: %d", "[main]", 0) :
                String.format("category: %s, categoryID: %d", category.getName(), category.getId());
        // A null category stands for the main category
        String categoryName = category == null ? "[main]" : category.getName();
        String categoryId = category == null ? "0" : category.getId().toString();

        HashMap<String,String> params = new HashMap<String,String>();
        params.put("category_name",categoryName);
        params.put("category_id", categoryId);
        TrackGenericEvent(params);

        Bundle params1 = new Bundle();
        params1.putString("category_name",categoryName);
        params1.putString("category_id", categoryId);
        mFirebaseAnalytics.logEvent("Category",params1);
        TrackEvent(eventName, eventAction, eventParams);
        // The hit value is the category id, or 0 for the main category.
        GATrackEvent(eventName, eventAction, eventParams, category != null ? (long)category.getId() : (long)0, context);
    }

    /**
     * followUp must be non-null because its media list is iterated directly.
     */
    public static void TrackFollowUp(FollowUp followUp, Context context) {
        String eventName = "Followup";
        String eventAction = "sent";
        String mediaTitles = "";
        String mediaIDs = "";
        boolean first = true;
        // Joins ids with commas and titles with newlines: media 3 "A" and 5 "B" give "3,5" and
        // "A\nB"; an empty list leaves both strings empty.
        for(Media media : followUp.getMedias()) {
            if(first) {
                mediaIDs = String.format("%d", media.getId());
                mediaTitles = String.format("%s", media.getTitle());
                first = false;
            } else {
                mediaIDs = String.format("%s,%d", mediaIDs, media.getId());
                mediaTitles = String.format("%s\n%s", mediaTitles, media.getTitle());
            }
        }
        // The destination slot is always written as an empty string.
        String eventParams = String.format("media:%s, mediaIDs:%s, destination:%s", mediaTitles, mediaIDs, "");

        Bundle params = new Bundle();
        params.putString("media",mediaTitles);
        params.putString("mediaIDs",mediaIDs);
        mFirebaseAnalytics.logEvent("Followup",params);
        TrackEvent(eventName, eventAction, eventParams);
        GATrackEvent(eventName, eventAction, eventParams, (long)0, context);
    }

    /**
     * Wraps the three strings into the type, action and params keys of a generic event.
     */
    private static void TrackEvent(String type, String action, String params) {
        HashMap<String,String> p = new HashMap<String,String>();
        p.put("type",type);
        p.put("action",action);
        p.put("params",params);
        TrackGenericEvent(p);
    }

    /**
     * Mutates the caller's map by adding a timestamp key, which replaces any existing one; the
     * event is stored only when an account is selected and is otherwise dropped.
     */
    private static void TrackGenericEvent(HashMap<String,String> params) {
        GenericAnalyticsEvent genericAnalyticsEvent = new GenericAnalyticsEvent();
        Date now = new Date(System.currentTimeMillis());
        StringBuffer timestamp = new StringBuffer();
        // The pattern gives local date and time followed by a numeric zone offset such as +0100.
        DateFormat ds = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ");

        params.put("timestamp",ds.format(now));
        genericAnalyticsEvent.setParameters(params);

        if(DatabaseManager.getInstance().getSession().getSelectedAccount() != null) {
            genericAnalyticsEvent.setAccountId(DatabaseManager.getInstance().getSession().getSelectedAccount().getId());
            DatabaseManager.getInstance().addGenericEvent(genericAnalyticsEvent);
        }
    }
    /**
     * Picks a tracker from the account's tracking id, falling back to the bundled XML config, and
     * sends only if the account enables Google Analytics. Any Exception or LinkageError, including
     * a null selected account, is logged and swallowed so tracking never stops the caller.
     */
    private static void GATrackEvent(String eventName, String eventAction, String eventParams, Long val, Context context) {
        Tracker t = null;
        try {
            GoogleAnalytics ga = GoogleAnalytics.getInstance(context);
            String tracking_id = DatabaseManager.getInstance().getSession().getSelectedAccount().getTracking_id();
            if (tracking_id != null && tracking_id.length() > 0)
                t = ga.newTracker(tracking_id);
            else
                t = ga.newTracker(R.xml.global_tracker);
            if (t != null) {
                if (DatabaseManager.getInstance().getSession().getSelectedAccount().getEnableGoogleAnalytics()) {
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory(eventName)
                            .setAction(eventAction)
                            .setLabel(eventParams)
                            .setValue(val)
                            .build());
                }
            } else {
                Log.i(TAG, "GA Tracker is null, unable to send event");
            }
        } catch (Exception | LinkageError e) { Log.d(TAG, String.format("GA Tracker error: %s" , e.getCause())); }
    }

    /**
     * Runs each checker once, synchronously on the calling thread; neither one reposts itself.
     */
    public void StartAnalyticsReporter() {

        if(!isRunning) {
            mStatusChecker.run();
            genericStatusChecker.run();
            isRunning = true;
        }
    }

    /**
     * Schedules the first lead upload after delay only when unsent leads exist.
     */
    public void StartSyncLead() {
        if(DatabaseManager.getInstance().getLeadNotSent().size() > 0) {
            mHandler.postDelayed(leadStatus,delay);
        }
    }

    /**
     * Drops pending event and lead callbacks and clears isRunning so the reporter can be started
     * again.
     */
    public void StopAnalyticsReporter() {
        mHandler.removeCallbacks(mStatusChecker);
        mHandler.removeCallbacks(leadStatus);
        isRunning = false;
    }

    /**
     * Takes one snapshot of stored events and, on success, deletes exactly those, so events stored
     * while the post is in flight stay for a later run.
     */
    Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
                Log.d("Posting events",TAG);
            final List<AnalyticsEvent> eventList = DatabaseManager.getInstance().getAnalyticsEvents();
            if(!eventList.isEmpty()) {
                ServiceHelper.PostEvents(DatabaseManager.getInstance().getSession().getPlainAccessToken(), eventList, AppDataRoom.getInstance(), new IPostEventsDelegate() {
                    @Override
                    public void PostEventsComplete(PostEventsResponse response) {

                        // On failure nothing is deleted and the events wait for the next run.
                        if(response.Success) {
                            for(AnalyticsEvent e: eventList) {
                                DatabaseManager.getInstance().deleteAnalyticsEvent(e);
                            }
                        }

                    }
                });
            }
        }
    };

    /**
     * Posts each account's generic events with that account's own access token, one request per
     * account.
     */
    Runnable genericStatusChecker = new Runnable() {
        @Override
        public void run() {
            Log.d("Posting events", TAG);
            for(final Account a: DatabaseManager.getInstance().getAccounts()) {
                List<GenericAnalyticsEvent> list = DatabaseManager.getInstance().getGenericAnalyticEventsForAccount(a.getId());
                if(list != null && !list.isEmpty()) {
                    // A final copy lets the anonymous delegate reach the list when deleting after
                    // success.
                    final List<GenericAnalyticsEvent> list2 = list;
                    ServiceHelper.PostApiThreeEvents(a.getPlainAccessToken(), list2, AppDataRoom.getInstance(), new IPostGenericEventsDelegate() {
                        @Override
                        public void PostEventsComplete(PostGenericAnalyticResponse response) {

                            if(response.Success) {
                                for (GenericAnalyticsEvent event : list2) {
                                    DatabaseManager.getInstance().deleteGenericAnalyticsEvent(event);
                                }
                            }

                        }
                    });
                }
            }

        }
    };

    /**
     * Retry loop for leads: when offline or when a post fails it reposts itself after delay; on
     * success it stops.
     */
    Runnable leadStatus = new Runnable() {
        @Override
        public void run() {
            String token = DatabaseManager.getInstance().getSession().getPlainAccessToken();
            final AppDataRoom activity = AppDataRoom.getInstance();
            if(Utility.isConnected(activity))

                ServiceHelper.PostLead(activity, token, DatabaseManager.getInstance().getLeadNotSent(), new IPostLeadDelegate() {
                    @Override
                    public void PostLeadComplete(PostLeadResponse response) {
                        if (response.Success) {
                            // Removes any other queued copy, such as one added by a repeated
                            // StartSyncLead call.
                            AnalyticsHelper.this.mHandler.removeCallbacks(leadStatus);
                        } else {
                            AnalyticsHelper.this.mHandler.postDelayed(leadStatus, delay);
                        }
                    }
                });
            else
                AnalyticsHelper.this.mHandler.postDelayed(leadStatus, delay);
        }
    };
}
