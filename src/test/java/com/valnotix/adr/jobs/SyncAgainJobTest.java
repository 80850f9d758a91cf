/*
 * Covers updates after the first sync. Each test logs in and syncs through the base class, changes
 * what the server serves with Screens.editServer, and then starts an update by resuming Home,
 * pressing a settings button or choosing categories. Afterwards it checks the database and the
 * storage folder. lastUpdateAnHourAgo backdates the selected account so that the next resume
 * counts as due. The tests poll SingletonSyncHelper.isSyncInProgress and file presence or length,
 * because updates finish asynchronously.
 */
package com.valnotix.adr.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.valnotix.adr.ContentTestBase;
import com.valnotix.adr.R;
import com.valnotix.adr.activities.AuthenticationActivity;
import com.valnotix.adr.activities.DownloadableCategoriesSelectionActivity;
import com.valnotix.adr.activities.HomeActivity;
import com.valnotix.adr.activities.SettingsActivity;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.Account;
import com.valnotix.adr.db.models.Category;
import com.valnotix.adr.util.enums.AppSection;
import com.valnotix.adr.util.PreferencesHelper;
import com.valnotix.adr.util.SingletonSyncHelper;
import com.valnotix.adr.util.StorageHelper;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.stream.Collectors;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SyncAgainJobTest extends ContentTestBase {
    /**
     * A file in the backend's data folder whose name matches key big01 and ext mp4 in the server
     * edit below; the first test creates it, grows it and deletes it.
     */
    private static final File BIG = new File("stubs/backend/data/files/media/big01.mp4");

    @Test
    public void hourlyUpdateOnResumeWarnsOfTheSizeFetchesNewMediaAndPurgesRemovedOnes() throws Exception {
        ActivityController<HomeActivity> home = loginAndSync();
        File storage = StorageHelper.getStorageDir(home.get());
        assertTrue(new File(storage, "aud01.mp3").isFile());
        try (RandomAccessFile big = new RandomAccessFile(BIG, "rw")) {
            // 16,000,000 bytes is about 15.26 MiB, which the size warning is expected to show as
            // "15+ MB".
            big.setLength(16000000);
            // A null entry removes media 303, and media 314 is added to category 202 with its file
            // under key big01; the later checks expect aud01.mp3 to go with 303.
            Screens.editServer("{media: {303: null, 314: {id: 314, title: 'Launch event', description: 'MP4 video', view: 'inline', thumb: false,"
                    + " available_offline: 1, _languages: ['en'], file: {key: 'big01', ext: 'mp4', path: '{BASE}/files/media', name: 'launch.mp4'},"
                    + " categories: [{id: 202, sort: 3, page: 0}], tag_objects: []}}}");
            lastUpdateAnHourAgo();

            // Pausing and resuming Home is what runs the update check once the last update is an
            // hour old.
            home.pause().resume();
            waitUntil("the size warning", () -> shownDialog() != null);
            // The expected text ends with a space, and it must match exactly.
            assertEquals("15+ MB download ", Screens.findText("15+ MB download ").getText().toString());
            shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The wait ends only when the sync flag is off and the downloaded file has the full
            // length, so a partial download does not pass.
            waitUntil("the update to end", () -> !SingletonSyncHelper.isSyncInProgress() && new File(storage, "big01.mp4").length() == BIG.length());
            waitUntil("the removed media purged", () -> DatabaseManager.getInstance().getMediaById(303) == null);
            assertFalse("its file too", new File(storage, "aud01.mp3").exists());
            assertEquals("Launch event", DatabaseManager.getInstance().getMediaById(314).getTitle());
        } finally {
            // Deleting the file in finally keeps the 16 MB file from staying in the data folder
            // when an assertion fails.
            BIG.delete();
        }
    }

    /** The back office removes the tour's category, whose tour was never downloaded here. */
    @Test
    public void aRemovedTourCategoryWithoutItsTourFolderIsPurged() throws Exception {
        ActivityController<HomeActivity> home = loginAndSync();
        File storage = StorageHelper.getStorageDir(home.get());
        // Moving vpt/204 away makes the category look as if its tour was never downloaded, so the
        // purge has to handle a missing folder.
        assertTrue(new File(storage, "vpt/204").renameTo(new File(storage, "elsewhere")));
        Screens.editServer("{categories: {204: null}}");
        lastUpdateAnHourAgo();
        home.pause().resume();
        waitUntil("the category purged", () -> DatabaseManager.getInstance().getCategory(204) == null);
    }

    /** Turned while the category tree shows, the selection screen shows the same tree with its tick, and Done makes the selection. */
    @Test
    public void theSelectionScreenKeepsItsTreeWhenTurned() throws Exception {
        // Logs in with the second account, which has a single group.
        loginAndSync("sam@example.com", "sam123");
        ActivityController<DownloadableCategoriesSelectionActivity> selection = org.robolectric.Robolectric.buildActivity(DownloadableCategoriesSelectionActivity.class).setup();
        waitUntil("the category tree", () -> Screens.findText(selection.get().getWindow().getDecorView(), "Dealer Materials") != null);
        Screens.tapText(selection.get(), "Dealer Materials"); // ticked
        // recreate() runs the destroy-and-create cycle of a configuration change on the same
        // controller, so selection.get() afterwards returns the new instance.
        selection.recreate();
        waitUntil("the tree again", () -> Screens.findText(selection.get().getWindow().getDecorView(), "Dealer Materials") != null);
        Screens.tapText(selection.get(), "Done");
        waitUntil("the selection made", selection.get()::isFinishing);
        // Exactly one name is expected, which shows that the tick made before recreation survived
        // it.
        assertEquals(Arrays.asList("Dealer Materials"), DatabaseManager.getInstance().getCategoriesChosenByUser().stream().map(Category::getName).collect(Collectors.toList()));
    }

    private static void lastUpdateAnHourAgo() {
        Account account = DatabaseManager.getInstance().getSession().getSelectedAccount();
        // 3,700,000 ms is 61 min 40 s, just past the hour after which a resume counts as due;
        // updateAccount stores the change.
        account.setLastUpdate(System.currentTimeMillis() - 3700000);
        DatabaseManager.getInstance().updateAccount(account);
    }

    @Test
    public void resumeUpdatesOnlyAfterAnHourWithTheSwitchOnAndOnlineAndARemovedUserIsLoggedOut() throws Exception {
        ActivityController<HomeActivity> home = loginAndSync();
        // Right after the login sync the last update is recent, so this resume starts nothing.
        home.pause().resume();
        assertFalse("updated less than an hour ago", SingletonSyncHelper.isSyncInProgress());
        lastUpdateAnHourAgo();
        // The update is now due, but with the automatic-update preference off a resume still
        // starts nothing.
        PreferencesHelper.SaveBooleanPreference("preferencesAutoUpdate", false);
        home.pause().resume();
        assertFalse("automatic updates switched off", SingletonSyncHelper.isSyncInProgress());
        PreferencesHelper.SaveBooleanPreference("preferencesAutoUpdate", true);
        ConnectivityManager network = (ConnectivityManager) home.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // Clearing the active network info makes the app see no connection, so the resume shows
        // the no-network toast instead of syncing; the old info is kept in online so it can be
        // restored.
        shadowOf(network).setActiveNetworkInfo(null);
        home.pause().resume();
        waitUntil("the offline note", () -> home.get().getString(R.string.nonetwork_dialog_text).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SingletonSyncHelper.isSyncInProgress());

        shadowOf(network).setActiveNetworkInfo(online);
        // With user 1 gone from the server, the next due update logs the session out.
        Screens.editServer("{users: {1: null}}"); // the back office removed the user
        lastUpdateAnHourAgo();
        home.pause().resume();
        waitUntil("logged out", () -> !DatabaseManager.getInstance().getSession().getLoggedIn());
        // Waiting until both Retrofit clients have nothing running or queued lets the rest of the
        // update's requests finish before the test ends.
        waitUntil("the update's other requests to end", Screens::networkIdle);
        Intent next;
        // Other activities may have been started earlier in the test, so the queue is drained
        // until the login screen's intent is found; next ends as null if none was started.
        do next = shadowOf(home.get()).getNextStartedActivity(); while (next != null && !next.getComponent().getClassName().equals(AuthenticationActivity.class.getName()));
        assertNotNull("back to the login", next);
    }

    private static int selectedGroup() {
        // The tests compare this with group ids 11 and 12.
        return DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup().getId();
    }

    @Test
    public void homesMenuSwitchesBetweenDownloadedGroups() throws Exception {
        HomeActivity home = loginAndSync().get();
        // openSection clicks the Setting entry in the side menu list of Home.
        Screens.openSection(home, AppSection.Setting);
        SettingsActivity settings = follow(home, SettingsActivity.class).get();
        waitUntil("settings", () -> settings.findViewById(R.id.btnChangeGroup) != null);
        settings.findViewById(R.id.btnChangeGroup).performClick();
        pickGroup("Training");
        // Training, group 12, was not downloaded at login, so choosing it starts a sync.
        waitUntil("Training fetched", () -> !SingletonSyncHelper.isSyncInProgress() && selectedGroup() == 12);
        settings.finish();
        waitUntil("Training on Home", () -> shown(home, "Onboarding") != null && shown(home, "Brochures") == null);

        // Home's own menu item offers the same group change.
        shadowOf(home).clickMenuItem(R.id.change_group);
        pickGroup("Sales Kit");
        // Switching back to Sales Kit asks for confirmation first.
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("Sales Kit on Home", () -> selectedGroup() == 11 && shown(home, "Brochures") != null);
        // Sales Kit was already downloaded at login, so no sync runs.
        assertFalse("already downloaded, so not fetched again", SingletonSyncHelper.isSyncInProgress());
    }

    /** Sam's account has one group, so no picker; the back office then turns on downloadable categories and adds one. */
    @Test
    public void afterDownloadableCategoriesAreTurnedOnTheSelectionScreenSwitchesWhatIsKept() throws Exception {
        HomeActivity home = loginAndSync("sam@example.com", "sam123").get();
        File storage = StorageHelper.getStorageDir(home);
        assertTrue(new File(storage, "img01.png").isFile());
        // Turns on downloadable categories for account 102 and adds category 208, Price Lists,
        // which media 308 now also belongs to.
        Screens.editServer(DEALER_PRICE_LISTS);
        Screens.openSection(home, AppSection.Setting);
        SettingsActivity settings = follow(home, SettingsActivity.class).get();
        waitUntil("settings", () -> settings.findViewById(R.id.btnUpdate) != null);
        // The manual update from settings picks up the changed account setting.
        settings.findViewById(R.id.btnUpdate).performClick();
        waitUntil("the update to end", () -> !SingletonSyncHelper.isSyncInProgress());
        assertTrue(DatabaseManager.getInstance().getSession().isDownloadableCategories());

        // With downloadable categories on, the same button opens the category selection.
        settings.findViewById(R.id.btnChangeGroup).performClick();
        Activity selection = follow(settings, DownloadableCategoriesSelectionActivity.class).get();
        waitUntil("the category tree", () -> Screens.findText(selection.getWindow().getDecorView(), "Price Lists") != null);
        // Dealer Materials starts ticked as the category kept so far, so tapping it leaves nothing
        // ticked.
        Screens.tapText(selection, "Dealer Materials"); // kept so far: now unticked
        Screens.tapText(selection, "Done");
        // Done with nothing ticked is refused with a warning toast, and the screen stays open.
        waitUntil("an empty selection refused", () -> selection.getString(R.string.downloadCategoriesWarning).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(selection.isFinishing());
        Screens.tapText(selection, "Price Lists");
        Screens.tapText(selection, "Done");
        waitUntil("the selection made", selection::isFinishing);
        // The selection's result code is handed to settings by hand, and settings then syncs the
        // new selection.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, shadowOf(selection).getResultCode(), null);
        // xls01.xls arriving shows that the media of Price Lists were fetched.
        waitUntil("the sync of the new selection", () -> !SingletonSyncHelper.isSyncInProgress() && new File(storage, "xls01.xls").isFile());
        // img01.png, present before the change, is deleted along with the unticked category.
        assertFalse("the unticked category's media purged", new File(storage, "img01.png").exists());
        assertEquals(Arrays.asList("Price Lists"), DatabaseManager.getInstance().getCategoriesChosenByUser().stream().map(Category::getName).collect(Collectors.toList()));
    }

    /** The same settings at Sam's very first login: the category tree comes before any sync, and its selection is synced. */
    @Test
    public void atTheFirstLoginTheSelectionScreenChoosesWhatIsSynced() throws Exception {
        // The server is edited before the first login, so that login already sees downloadable
        // categories turned on.
        Screens.editServer(DEALER_PRICE_LISTS);
        Activity login = launchApp(null).get();
        logIn(login, "sam@example.com", "sam123");
        acceptTerms();
        // The test waits until the login screen has started its next activity, which must be the
        // selection screen.
        waitUntil("the selection screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        Activity selection = follow(login, DownloadableCategoriesSelectionActivity.class).get();
        waitUntil("the category tree", () -> Screens.findText(selection.getWindow().getDecorView(), "Price Lists") != null);
        Screens.tapText(selection, "Price Lists");
        Screens.tapText(selection, "Done");
        waitUntil("the selection made", selection::isFinishing);
        // The result is delivered by hand again, and login then continues into the first sync.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, shadowOf(selection).getResultCode(), null);
        HomeActivity home = follow(synced(login).get(), HomeActivity.class).get();
        File storage = StorageHelper.getStorageDir(home);
        assertTrue(new File(storage, "xls01.xls").isFile());
        // Only the chosen category's media are downloaded by the first sync.
        assertFalse("not selected, not downloaded", new File(storage, "img01.png").exists());
    }

    /** A new category of Sam's group holding the price list, and downloadable categories on for his account. */
    static final String DEALER_PRICE_LISTS = "{accounts: {102: {account_settings: {isDownloadableCategories: '1'}}}, categories: {208: {id: 208, parent_id: 0,"
            + " name: 'Price Lists', description: 'Dealer prices', thumb: '{BASE}/files/categories/cat206.jpg', sort: 2, group_id: 21, view: 'grid',"
            + " languages: ['en'], hidden: '0', app_key: '', vpt: null, featured: 0}}, media: {308: {categories: [{id: 203, sort: 3, page: 0}, {id: 208, sort: 1, page: 0}]}}}";
}
