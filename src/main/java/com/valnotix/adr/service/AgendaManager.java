/*
 * Keeps local agendas in step with the server both ways. refreshAgendas snapshots every local
 * agenda by GUID and, when online with no sync running, requests the shared agendas;
 * GetSharedAgendaComplete links missing media and categories, gathers stale link ids, and
 * RemoveStaleAgenda deletes those links plus any snapshot agenda left over and not flagged for
 * sending. The agenda-added-updated local broadcast triggers postAgendas on a new thread, or a
 * five-second retry timer while offline or syncing. The snapshot and stale lists are shared state,
 * so refreshAgendas must run before its callback. Failed responses log the user out.
 */
package com.valnotix.adr.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnotix.adr.R;
import com.valnotix.adr.activities.AuthenticationActivity;
import com.valnotix.adr.activities.IntroActivity;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.ModelMapper;
import com.valnotix.adr.db.models.Agenda;
import com.valnotix.adr.db.models.AgendaCategory;
import com.valnotix.adr.db.models.AgendaMedia;
import com.valnotix.adr.db.models.Category;
import com.valnotix.adr.db.models.Media;
import com.valnotix.adr.db.models.Session;
import com.valnotix.adr.service.apimodels.apiSharedAgenda;
import com.valnotix.adr.service.interfaces.IGetSharedAgendaDelegate;
import com.valnotix.adr.service.interfaces.IPostAgendaDelegate;
import com.valnotix.adr.service.response.BaseResponse;
import com.valnotix.adr.service.response.GetSharedAgendaResponse;
import com.valnotix.adr.service.response.PostAgendaResponse;
import com.valnotix.adr.util.SingletonSyncHelper;
import com.valnotix.adr.util.Utility;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AgendaManager implements IGetSharedAgendaDelegate {
    private static final String TAG = "Agenda Manager";
    /**
     * Set only by init; getInstance returns null until init has run.
     */
    private static AgendaManager INSTANCE = null;
    private final Activity activity;
    /**
     * GUID-keyed snapshot from refreshAgendas; the callback removes each GUID it re-maps, and
     * RemoveStaleAgenda purges what remains.
     */
    private HashMap<String, Agenda> agendaHashMap;
    /**
     * Media ids as strings, marked from local links and unmarked when the server lists them; one
     * list spans every agenda in a response.
     */
    private List<String> staleAgendaMedia = new ArrayList<>();
    private List<String> staleAgendaCategories = new ArrayList<>();

    /**
     * Reached only through init, which builds a single instance, so the receiver is registered
     * once.
     */
    private AgendaManager(Activity activity) {
        this.activity = activity;
        DatabaseManager.init(activity);
        LocalBroadcastManager.getInstance(activity).registerReceiver(mMessageReceiver, new IntentFilter("agenda-added-updated"));
    }

    public static void init(Activity activity) {
        // A later call with another activity changes nothing; the first activity stays in use for
        // connectivity checks, broadcasts and navigation.
        if (INSTANCE == null) {
            INSTANCE = new AgendaManager(activity);
        }
    }

    public static AgendaManager getInstance() {
        return INSTANCE;
    }

    /**
     * The snapshot of all local agendas is taken first, even when the fetch below is skipped.
     * Entries still left in it after GetSharedAgendaComplete, other than those flagged for sending,
     * are purged as stale.
     */
    public void refreshAgendas() {
        agendaHashMap = getAgendaHashMap();
        Session session = DatabaseManager.getInstance().getSession();

        // When offline or during a sync no request is made, this call's callback does not run, and
        // the fresh snapshot is just held.
        if (Utility.isConnected(activity) && !SingletonSyncHelper.isSyncInProgress()) {
            // The fetch uses the selected account's token, while posting uses the session's own
            // token.
            ServiceHelper.GetSharedAgenda(session.getSelectedAccount().getPlainAccessToken(), activity, this);
        }
    }

    /**
     * Each agenda-added-updated broadcast posts at once when possible; otherwise timeIsRunning
     * keeps repeated broadcasts from scheduling more than one retry task.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Utility.isConnected(activity) && !SingletonSyncHelper.isSyncInProgress()) {
                postAgendas();
            } else {
                if (!timeIsRunning) {
                    timeIsRunning = true;
                    // Delay 0 and period 5000 ms: the first check runs immediately, then every
                    // five seconds until a run finds a connection and no sync.
                    timer.schedule(new AgendaManager.recyclePostEvents(), 0, 5000);
                }
            }
        }
    };

    /**
     * Volatile because the receiver and the timer's own thread both read and write these fields.
     */
    volatile boolean timeIsRunning = false;
    volatile Timer timer = new Timer();

    // Retries posting every 5 seconds until a connection is available and no sync is running
    class recyclePostEvents extends TimerTask {
        public void run() {
            if (Utility.isConnected(activity) && !SingletonSyncHelper.isSyncInProgress()) {
                // A cancelled Timer can't schedule again, so it is replaced before the flag is
                // cleared and the next broadcast can start a fresh retry.
                timer.cancel();
                timer.purge();
                timer = new Timer();
                timeIsRunning = false;
                postAgendas();
            }
        }
    }

    /**
     * Each call starts its own thread; an agenda stays flagged for sending until its post
     * succeeds, so later calls pick it up again.
     */
    private void postAgendas() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Session session = DatabaseManager.getInstance().getSession();
                // Keyed by GUID, so agendas sharing a GUID collapse to the last one read.
                final HashMap<String, Agenda> agendaHashMapForThisPost = createHashMapForAgendasNeedingToBeSent();

                for (Map.Entry<String, Agenda> agendaEntry : agendaHashMapForThisPost.entrySet()) {
                    final Agenda agenda = agendaEntry.getValue();

                    ArrayList<String> categoryList = new ArrayList<>();
                    ArrayList<String> mediaList = new ArrayList<>();

                    // Media and category ids are sent as decimal strings, e.g. media ids 3 and 12
                    // become "3" and "12".
                    List<Media> mediaPojo = DatabaseManager.getInstance().getMediaForAgenda(agenda);
                    List<Category> categoryPojo = DatabaseManager.getInstance().getCategoriesForAgenda(agenda);

                    for (Media m : mediaPojo) {
                        mediaList.add(String.valueOf(m.getId()));
                    }

                    for (Category c : categoryPojo) {
                        categoryList.add(String.valueOf(c.getId()));
                    }

                    try {
                        ServiceHelper.PostAgenda(activity.getApplicationContext(), session.getPlainAccessToken(),
                                session.getSelectedLanguage().getCode(), agenda.getGroup_id(), agenda.getGroup_id(),
                                agenda.getTitle(), mediaList, categoryList, agenda.isLocal(), agenda.getAgendaGuid(), agenda.isDeleted(),
                                new IPostAgendaDelegate() {
                                    @Override
                                    public void PostAgendaComplete(PostAgendaResponse response) {
                                        // An unsuccessful post logs the user out, and the agenda
                                        // keeps its send flag.
                                        if (!response.Success) {
                                            Log.e(TAG, String.format("Unsuccessful response for GetSharedAgendaComplete: %s", response.errorMessage));
                                            doLogout();
                                        } else {
                                            // A successful response clears the send flag on the
                                            // agenda this request posted and saves it.
                                            agenda.setSendMe(false);
                                            DatabaseManager.getInstance().updateAgenda(agenda);
                                        }
                                    }
                                });
                    } catch (NullPointerException nex) {
                        agenda.setSendMe(true);
                        DatabaseManager.getInstance().updateAgenda(agenda);
                        nex.printStackTrace();
                    }
                }
            }
        });

        thread.start();
    }

    /**
     * Used by postAgendas for its work list and by RemoveStaleAgenda to keep agendas not yet sent.
     */
    private HashMap<String, Agenda> createHashMapForAgendasNeedingToBeSent() {
        HashMap<String, Agenda> tempHashMap = new HashMap<>();
        List<Agenda> agendas = DatabaseManager.getInstance().getAgendasForSending();
        for (Agenda agenda : agendas) {
            tempHashMap.put(agenda.getAgendaGuid(), agenda);
        }
        return tempHashMap;
    }

    @Override
    public void GetSharedAgendaComplete(GetSharedAgendaResponse response) {
        Log.i(TAG, "Sync Helper GetAgendaComplete");

        // A missing payload counts as failure too, so no reconciliation or purge happens and the
        // user is logged out.
        if (!response.Success || response.sharedAgendas == null || response.sharedAgendas.getSharedAgendas() == null) {
            Log.e(TAG, String.format("Unsuccessful response for GetSharedAgendaComplete: %s", response.errorMessage));
            doLogout();
        } else {
            Log.i(TAG, "Sync Helper GetAgendaComplete - moving to process media for updates");
            // Cleared per response so ids gathered by an earlier refresh are not deleted now.
            staleAgendaMedia.clear();
            staleAgendaCategories.clear();
            for (apiSharedAgenda agenda : response.sharedAgendas.getSharedAgendas()) {
                Agenda agendaPojo = DatabaseManager.getInstance().getAgendaByGuid(agenda.getGuid());

                // Both sides deleted: nothing changes, and since the GUID stays in the snapshot,
                // RemoveStaleAgenda purges the local agenda unless it is flagged for sending.
                if (agendaPojo != null && agendaPojo.isDeleted() && agenda.isDeleted()) {
                    Log.i(TAG, "Skipping Agenda Sync");
                    continue;
                } else if (agendaPojo != null && agenda.isDeleted() && !agendaPojo.isDeleted()) {
                    // Server deleted but local copy not: the deletion is saved, and the GUID also
                    // stays in the snapshot, so the same purge rule applies.
                    agendaPojo.setDeleted(agenda.isDeleted());
                    DatabaseManager.getInstance().updateAgenda(agendaPojo);
                } else {
                    // Reached when there is no local copy, or the local copy is deleted while the
                    // server's is not; the server's version is mapped and its links reconciled.
                    Log.i(TAG, "Past Agenda Sync");
                    int remoteMediaCount;

                    agendaPojo = ModelMapper.MapAgenda(agenda);
                    // Removing the GUID from the snapshot keeps this agenda out of the later
                    // purge.
                    agendaHashMap.remove(agendaPojo.getAgendaGuid());
                    // Local links are looked up through the newly mapped object rather than the
                    // stored row.
                    List<AgendaMedia> agendaMediaPojos = DatabaseManager.getInstance().getAgendaMedias(agendaPojo);
                    List<Category> categoryPojos = DatabaseManager.getInstance().getCategoriesForAgenda(agendaPojo);

                    remoteMediaCount = agenda.getMedia_count();

                    // The array length wins when it disagrees with the count, e.g. media_count 5
                    // with a 3-element array loops 3 times and never indexes past the end.
                    if (agenda.getMedia_count() != agenda.getMedia().length)
                        remoteMediaCount = agenda.getMedia().length;

                    //Process list of stale media
                    for (AgendaMedia agm : agendaMediaPojos) {
                        // Every linked local media id is marked stale first and the loop below
                        // unmarks ids the server lists: with local links {4, 7} and remote [7, 9],
                        // 7 is unmarked, 9 gets a link if media 9 exists locally, and 4 stays
                        // stale.
                        if (agm.getMedia() == null) continue;
                        staleAgendaMedia.add(String.valueOf(agm.getMedia().getId()));
                    }

                    //Compare medias in the local db to the remote
                    for (int x = 0; x < remoteMediaCount; ++x) {
                        Media aMediaPojo = DatabaseManager.getInstance().getMediaById(agenda.getMedia()[x]);
                        // Media unknown locally gets no link and already-linked media needs none;
                        // both are unmarked so their ids are not deleted.
                        if (aMediaPojo == null || isMediaPresent(aMediaPojo.getId(), agendaMediaPojos)) {
                            // List.remove(Object) drops only the first matching string, so an id
                            // marked by two agendas needs two removals.
                            staleAgendaMedia.remove(String.valueOf(agenda.getMedia()[x]));
                            continue;
                        }

                        // A new link row joins this mapped agenda to the local media.
                        AgendaMedia agendaMedia = new AgendaMedia();
                        agendaMedia.setAgenda(agendaPojo);
                        agendaMedia.setMedia(DatabaseManager.getInstance().getMediaById(agenda.getMedia()[x]));
                        DatabaseManager.getInstance().addAgendaMedia(agendaMedia);
                        staleAgendaMedia.remove(String.valueOf(agenda.getMedia()[x]));
                    }

                    int remoteCategoriesCount = agenda.getCategory_count();

                    // Same rule as for media: the array length is used when the count disagrees.
                    if (agenda.getCategory_count() != agenda.getCategories().length)
                        remoteCategoriesCount = agenda.getCategories().length;

                    //Process list of stale categories
                    for (Category c : categoryPojos) {
                        staleAgendaCategories.add(String.valueOf(c.getId()));
                    }

                    //Process list of agenda categories
                    for (int x = 0; x < remoteCategoriesCount; ++x) {

                        // Category ids arrive as strings and are parsed with Integer.valueOf, so a
                        // non-numeric id throws NumberFormatException here.
                        Category aCategoryPojo = DatabaseManager.getInstance().getCategory(Integer.valueOf(agenda.getCategories()[x]));

                        // Unknown category ids and categories already linked get no new link, but
                        // they are still unmarked.
                        if (aCategoryPojo == null || isCategoryPresent(aCategoryPojo.getId(), categoryPojos)) {
                            staleAgendaCategories.remove(String.valueOf(agenda.getCategories()[x]));
                            continue;
                        }

                        // Creates the missing link; the category is looked up a second time by the
                        // same id.
                        AgendaCategory agendaCategory = new AgendaCategory();
                        agendaCategory.setAgenda(agendaPojo);
                        agendaCategory.setCategory(DatabaseManager.getInstance().getCategory(Integer.valueOf(agenda.getCategories()[x])));
                        DatabaseManager.getInstance().addAgendaCategory(agendaCategory);
                        staleAgendaCategories.remove(String.valueOf(agenda.getCategories()[x]));
                    }
                }
            }

            // runOnUiThread runs this at once when already on the UI thread and otherwise posts
            // it, so listeners may be told before stale rows are gone.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    Intent intent = new Intent("agendas-updated");
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                }
            });

            // Removes stale media links and stale category links, then any agenda the server no
            // longer returned that is not flagged for sending.
            RemoveStaleAgenda();
        }
    }

    /**
     * Clears the logged-in flag and the sync flag, then opens the intro or authentication screen
     * depending on the introScreen boolean resource and finishes the current activity.
     */
    void doLogout() {
        Session session = DatabaseManager.getInstance().getSession();
        session.setLoggedIn(false);
        DatabaseManager.getInstance().updateSession(session);
        SingletonSyncHelper.setSyncInProgress(false);

        if (activity.getResources().getBoolean(R.bool.introScreen)) {
            Intent loginIntent = new Intent(activity, IntroActivity.class);
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Only the intro route adds NO_HISTORY, keeping that screen off the back stack.
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            activity.startActivity(loginIntent);
            activity.finish();
        } else {
            Intent loginIntent = new Intent(activity, AuthenticationActivity.class);
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(loginIntent);
            activity.finish();
        }
    }

    /**
     * Matches by media id, skipping links whose media is null.
     */
    private boolean isMediaPresent(int aMediaPojoId, List<AgendaMedia> agendaMediaPojos) {
        for (AgendaMedia agm : agendaMediaPojos) {
            if (agm.getMedia() == null) continue;
            if (aMediaPojoId == agm.getMedia().getId()) return true;
        }
        return false;
    }

    private boolean isCategoryPresent(Integer aMediaPojoId, List<Category> agendaCategoriesList) {
        for (Category agm : agendaCategoriesList) {
            // equals compares the boxed Integer by value, not by reference.
            if (aMediaPojoId.equals(agm.getId())) return true;
        }
        return false;
    }

    /**
     * Built from all local agendas, keyed by GUID; a duplicate GUID keeps the last agenda read.
     */
    private HashMap<String, Agenda> getAgendaHashMap() {
        HashMap<String, Agenda> tempHashMap = new HashMap<>();
        List<Agenda> agendas = DatabaseManager.getInstance().getAgendas();
        for (Agenda agenda : agendas) {
            tempHashMap.put(agenda.getAgendaGuid(), agenda);
        }
        return tempHashMap;
    }

    /**
     * Gathers the agenda's media and category link rows and purges both sets before the caller
     * purges the agenda itself.
     */
    private void removeAssociateAgenda(Agenda agenda) {
        List<AgendaMedia> medias = DatabaseManager.getInstance().getMediasFromAgenda(agenda);
        List<AgendaCategory> categories = DatabaseManager.getInstance().getCategoryFromAgenda(agenda);
        Utility.PurgeAgendaMedia(medias);
        Utility.PurgeAgendaCategory(categories);
    }

    private void RemoveStaleAgenda() {

        // Runs stale media, then stale categories, then agenda purging; if a
        // ConcurrentModificationException is thrown, the steps after it here are skipped.
        try {
            RemoveStaleAgendaMedia();
            RemoveStaleAgendaCategories();
            // removeAll on the keySet view deletes those entries from the snapshot itself, so
            // agendas flagged for sending are not purged here.
            agendaHashMap.keySet().removeAll(createHashMapForAgendasNeedingToBeSent().keySet());
            for (Agenda agenda : agendaHashMap.values()) {
                removeAssociateAgenda(agenda);
                Utility.PurgeAgenda(agenda);
            }
        } catch (ConcurrentModificationException ignored) {

        }
    }

    private void RemoveStaleAgendaMedia() {
        try {
            for (String id : staleAgendaMedia) {
                if (id == null) continue;
                // Each stale media id is parsed back to an int and passed to
                // deleteAgendaMediaById.
                DatabaseManager.getInstance().deleteAgendaMediaById(Integer.valueOf(id));
            }
        } catch (ConcurrentModificationException ignored) {

        }
    }

    private void RemoveStaleAgendaCategories() {
        try {
            for (String id : staleAgendaCategories) {
                if (id == null) continue;
                // Stale category ids are parsed back to ints the same way.
                DatabaseManager.getInstance().deleteAgendaCategoryById(Integer.valueOf(id));
            }
        } catch (ConcurrentModificationException ignored) {

        }
    }

    private String ParseResponse(BaseResponse response, Message msg) {
        String responseMessage = null;
        Bundle msgBundle = (Bundle) msg.obj;
        responseMessage = msgBundle.getString("responseMessage");

        return responseMessage;
    }

    public void clearPostEvents() {

    }
}
