/*
 * Exercises the Settings screen after a full login and sync, with openSettings as the common way
 * in. Tests tap controls, then check preferences, the database, started intents and files in
 * storage. Private state of the screen, such as the settings fragment's popup, is read by
 * reflection through field. Views inside dialogs are found by type with find and list. Updates run
 * in the background, so each step waits on SingletonSyncHelper.isSyncInProgress or on a visible
 * result before the next step starts.
 */
package com.valnotix.adr.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.ListPreference;
import android.widget.ListView;
import android.widget.Switch;
import com.valnotix.adr.db.models.ContentGroup;
import com.valnotix.adr.AppTestBase;
import com.valnotix.adr.R;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.util.PreferencesHelper;
import com.valnotix.adr.util.SingletonSyncHelper;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SettingsJobTest extends AppTestBase {
    @Test
    public void settingsScreenUpdatesSetsPreferencesAndLogsOut() throws Exception {
        SettingsActivity settings = openSettings().get();
        android.webkit.WebView profile = settings.findViewById(R.id.profileWebView);
        assertTrue(shadowOf(profile).getLastLoadedUrl().endsWith("/files/feedback/index.html"));

        Switch autoUpdate = settings.findViewById(R.id.tbAutoUpdates);
        // The switch's old state is read first so the test holds whatever the default is; using
        // that old state as the fallback makes an unwritten preference fail the check.
        boolean was = autoUpdate.isChecked();
        autoUpdate.performClick();
        assertEquals(!was, PreferencesHelper.GetBooleanPreference("preferencesAutoUpdate", was));

        click(settings, R.id.btnUpdate);
        assertEquals("Updating...", ShadowToast.getTextOfLatestToast());
        // Waiting for the update to finish keeps its sync from overlapping the preferences and
        // logout steps below.
        waitUntil("update run to end", () -> !SingletonSyncHelper.isSyncInProgress());

        click(settings, R.id.btnShowPreferences);
        ADRPreferencesActivity preferences = follow(settings, ADRPreferencesActivity.class).get();
        // The format preference is found by its key string resource and must hold the default
        // resource value before anything has been chosen.
        ListPreference format = (ListPreference) preferences.findPreference(settings.getString(R.string.pref_email_format));
        assertEquals(settings.getString(R.string.emailPreferenceDefault), format.getValue());
        assertNotNull(preferences.findPreference("preferencesDeveloperMode"));

        click(settings, R.id.versionNumber);
        // The popup is a private field of the settings fragment, which is itself a private field
        // of the activity; its PopupWindow is read using the popup's runtime class.
        Object popup = field(field(settings, SettingsActivity.class, "settingsFragment"), com.valnotix.adr.widgets.SettingsFragment.class, "customSettingsPopup");
        assertTrue(((android.widget.PopupWindow) field(popup, popup.getClass(), "mPopupWindow")).isShowing());

        settings.findViewById(R.id.tvLastUpdatedLabel).performLongClick(); // send the local database by e-mail
        // The long press starts a chooser, so the mail intent is its EXTRA_INTENT; the attached
        // stream's path must name an existing file.
        android.content.Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        assertTrue(new java.io.File(((android.net.Uri) mail.getParcelableExtra(android.content.Intent.EXTRA_STREAM)).getPath()).isFile());

        click(settings, R.id.logout);
        assertFalse(DatabaseManager.getInstance().getSession().getLoggedIn());
        assertEquals(AuthenticationActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /** Settings load once on opening, and a return to the screen puts the reloaded page in place of the old one. */
    @Test
    public void settingsKeepOnePageOnTheBackStack() throws Exception {
        ActivityController<SettingsActivity> settings = openSettings();
        // The sleep gives a duplicate load time to finish, so the wait below cannot pass on a
        // count of one before a second entry is added.
        Thread.sleep(300); // a second load would have ended by now
        waitUntil("one page", () -> settings.get().getSupportFragmentManager().getBackStackEntryCount() == 1);
        androidx.fragment.app.Fragment page = settings.get().getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // Pause and resume trigger a reload; the new page must be a different fragment while the
        // back stack still holds one entry, which shows the page was replaced, not stacked.
        settings.pause().resume();
        waitUntil("reloaded", () -> settings.get().getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) != page);
        assertEquals(1, settings.get().getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void changeGroupAndLanguagesResyncAndStorageNeedsACard() throws Exception {
        SettingsActivity settings = openSettings().get();
        ContentGroup current = DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup();

        click(settings, R.id.btnChangeGroup);
        // The picker's rows appear after the dialog opens, so the wait needs at least one child,
        // not only the list.
        waitUntil("group picker", () -> list(shownDialog()) != null && list(shownDialog()).getChildCount() > 0);
        ListView groups = list(shownDialog());
        int other = 0;
        while (!(groups.getChildAt(other).getTag() instanceof ContentGroup) || ((ContentGroup) groups.getChildAt(other).getTag()).getId().equals(current.getId())) other++;
        ContentGroup chosen = (ContentGroup) groups.getChildAt(other).getTag();
        groups.performItemClick(groups.getChildAt(other), other, 0);
        // Both conditions are needed: the sync may not have started yet when the first check runs,
        // and the selected group changes only once it has run.
        waitUntil("new group synced", () -> !SingletonSyncHelper.isSyncInProgress()
                && chosen.getId().equals(DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup().getId()));

        click(settings, R.id.btnLanguageSelection);
        ListView languages = list(shownDialog());
        // Only the row whose text matches is checked; rows that are already checked stay as they
        // are, so the selection grows by one.
        for (int i = 0; i < languages.getCount(); i++) if ("Français (Canada)".equals(languages.getItemAtPosition(i))) languages.setItemChecked(i, true);
        shownDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the Updating toast and the end of the sync are needed, because the sync is not yet
        // running right after the dialog's button is pressed.
        waitUntil("resync for languages", () -> "Updating...".equals(ShadowToast.getTextOfLatestToast()) && !SingletonSyncHelper.isSyncInProgress());
        for (com.valnotix.adr.db.models.Language language : DatabaseManager.getInstance().getLanguages()) {
            assertTrue(language.getCode() + " kept as checked", language.getIsSelected()); // English (device) and the added French
        }

        // No card is mounted here, so the move shows the localized SDCARD_UNAVAILABLE text and the
        // storage preference keeps its earlier value.
        Integer storage = PreferencesHelper.GetIntegerPreference("preferencesStorage", -1);
        click(settings, R.id.btnMoveStorage);
        assertEquals(com.valnotix.adr.util.Localizer.Localize(com.valnotix.adr.util.Localizer.Keys.SDCARD_UNAVAILABLE), ShadowToast.getTextOfLatestToast());
        assertEquals(storage, PreferencesHelper.GetIntegerPreference("preferencesStorage", -1));
    }

    @Test
    public void storageMovesToAnInsertedCardAndStoredFilesAreDeletedThere() throws Exception {
        SettingsActivity settings = openSettings().get();
        java.io.File card = settings.getExternalFilesDir(null); // a removable card is put in
        // The external files folder is made to look like a mounted removable card: ShadowStatFs
        // gives it 8000000 blocks, with 7000000 free and 7000000 available.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageRemovable(card, true);
        org.robolectric.shadows.ShadowStatFs.registerStats(card, 8000000, 7000000, 7000000);
        // Names are taken from internal storage before the move, lower-cased by plainFiles; more
        // than two are required so the partial delete later can be seen.
        java.util.List<String> stored = plainFiles(settings.getFilesDir());
        assertTrue(stored.size() > 2);

        click(settings, R.id.btnMoveStorage);
        // Preference value 0 marks card storage, against 1 for internal storage after the first
        // download; the wait also needs every earlier name on the card.
        waitUntil("files moved to the card", () -> PreferencesHelper.GetIntegerPreference("preferencesStorage", -1) == 0
                && plainFiles(card).containsAll(stored));
        assertEquals(card, com.valnotix.adr.util.StorageHelper.getStorageDir(settings));

        // Clearing the group's files drops the count first; the sleep lets deletion go on before
        // the remaining names are checked to be only thumbnails and theme files.
        click(settings, R.id.btnClearGroupFile);
        waitUntil("stored files deleted", () -> plainFiles(card).size() < stored.size());
        Thread.sleep(200);
        for (String kept : plainFiles(card)) assertTrue(kept, kept.contains("thumb") || kept.contains("theme"));

        click(settings, R.id.versionNumber); // the version popup's "repair" downloads them again
        Object popup = field(field(settings, SettingsActivity.class, "settingsFragment"), com.valnotix.adr.widgets.SettingsFragment.class, "customSettingsPopup");
        ((android.widget.PopupWindow) field(popup, popup.getClass(), "mPopupWindow")).getContentView().findViewById(R.id.repairFiles).performClick();
        // Waiting for the sync to end and for every earlier name shows that the repair downloaded
        // the deleted files back onto the card.
        waitUntil("files downloaded again", () -> !SingletonSyncHelper.isSyncInProgress() && plainFiles(card).containsAll(stored));
        // The storage path is cached in a static field; setting it to null stops the card path
        // carrying over into later tests in the same process.
        setStatic(com.valnotix.adr.util.StorageHelper.class, "filePath", null);
    }

    @Test
    public void bccAndEmailFormatChosenInSettingsAreKept() throws Exception {
        ActivityController<SettingsActivity> screen = openSettings();
        SettingsActivity settings = screen.get();
        click(settings, R.id.btnSalesforceLogin);
        // The button opens a dialog with a text field, found as the first EditText in its window;
        // the typed address must come back as the bcc preference.
        find(shownDialog().getWindow().getDecorView(), android.widget.EditText.class).setText("records@example.com");
        shownDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil("bcc dialog closed", () -> shownDialog() == null);
        click(settings, R.id.btnShowPreferences);
        // Settings is paused while the preferences screen is in front and resumed afterwards, so
        // its resume shows the newly chosen format label.
        screen.pause();
        ADRPreferencesActivity preferences = follow(settings, ADRPreferencesActivity.class).get();
        assertEquals("records@example.com", ((android.preference.EditTextPreference) preferences.findPreference("preferencesBccAddress")).getText());
        choosePlainTextEmailFormat(preferences);
        screen.resume();
        waitUntil("chosen format shown", () -> "Plain text".equals(((android.widget.TextView) settings.findViewById(R.id.tvSelectedEmailPreference)).getText().toString()));
    }

    @Test
    public void emailFormatChosenInPreferencesIsStillChosenOnReopening() throws Exception {
        SettingsActivity settings = openSettings().get();
        click(settings, R.id.btnShowPreferences);
        ADRPreferencesActivity preferences = follow(settings, ADRPreferencesActivity.class).get();
        choosePlainTextEmailFormat(preferences);

        click(settings, R.id.btnShowPreferences);
        ADRPreferencesActivity again = follow(settings, ADRPreferencesActivity.class).get();
        // Picking item 1 in the format list stores the value 2, which a fresh preferences screen
        // must read back.
        assertEquals("2", ((ListPreference) again.findPreference(settings.getString(R.string.pref_email_format))).getValue());
    }

    @Test
    public void developerModeFromTheVersionPopupCollectsTheWebConsole() throws Exception {
        SettingsActivity settings = openSettings().get();
        click(settings, R.id.versionNumber);
        Object popup = field(field(settings, SettingsActivity.class, "settingsFragment"), com.valnotix.adr.widgets.SettingsFragment.class, "customSettingsPopup");
        ((android.widget.PopupWindow) field(popup, popup.getClass(), "mPopupWindow")).getContentView().findViewById(R.id.switchDeveloperMode).performClick();

        // An ACTION_VIEW intent with the app's link scheme asking for media 304 opens the viewer
        // through IncomingUrlActivity; the developer switch set just before makes the viewer show
        // its developer button.
        android.app.Activity link = org.robolectric.Robolectric.buildActivity(IncomingUrlActivity.class,
                new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("x-appdataroom://open/media?mediaId=304"))).setup().get();
        waitUntil("the web bundle", () -> shadowOf(link).peekNextStartedActivity() != null);
        ViewMediaActivity viewer = follow(link, ViewMediaActivity.class).get();
        assertEquals(android.view.View.VISIBLE, viewer.findViewById(R.id.openDeveloperWindow).getVisibility());
        // A single console message given to the viewer's chrome client must show up as a single
        // row in the right drawer's list.
        shadowOf((android.webkit.WebView) viewer.findViewById(R.id.wvWebView)).getWebChromeClient()
                .onConsoleMessage(new android.webkit.ConsoleMessage("ready", "index.html", 1, android.webkit.ConsoleMessage.MessageLevel.LOG));
        assertEquals(1, ((ListView) viewer.findViewById(R.id.rightDrawer)).getAdapter().getCount());
    }

    @Test
    public void autoUpdateOnReturningAfterAnHourOnlyWhileSwitchedOn() throws Exception {
        ActivityController<SettingsActivity> screen = openSettings();
        // The switch is turned off and the last update is set back 7200000 ms, two hours, so that
        // on resume the update is due.
        screen.get().findViewById(R.id.tbAutoUpdates).performClick(); // off
        com.valnotix.adr.db.models.Account account = DatabaseManager.getInstance().getAccount(DatabaseManager.getInstance().getSession().getSelectedAccount().getId());
        long twoHoursAgo = System.currentTimeMillis() - 7200000;
        account.setLastUpdate(twoHoursAgo);
        DatabaseManager.getInstance().updateAccount(account);

        // With the switch off, pause and resume start no sync and leave the two-hour-old time
        // untouched.
        screen.pause().resume();
        waitUntil("resumed", () -> screen.get().findViewById(R.id.tbAutoUpdates) != null);
        assertFalse(SingletonSyncHelper.isSyncInProgress());
        assertEquals(twoHoursAgo, DatabaseManager.getInstance().getAccount(account.getId()).getLastUpdate());

        screen.get().findViewById(R.id.tbAutoUpdates).performClick(); // on again
        screen.pause().resume();
        // With the switch on, the resume moves the last update time forward at once; the wait
        // stops the started check from running into the next test.
        assertTrue(DatabaseManager.getInstance().getAccount(account.getId()).getLastUpdate() > twoHoursAgo);
        waitUntil("update check to end", () -> !SingletonSyncHelper.isSyncInProgress());
    }

    /** Opens the e-mail format choice, picks plain text and leaves the preferences screen. */
    private static void choosePlainTextEmailFormat(ADRPreferencesActivity preferences) throws InterruptedException {
        // Every ListPreference row is clicked by position with a null view, which opens the format
        // choice dialog that the wait below looks for.
        ListView rows = preferences.getListView();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItemAtPosition(i) instanceof ListPreference) rows.performItemClick(null, i, i);
        }
        waitUntil("format choice", () -> shownDialog() != null);
        shadowOf(shownDialog()).clickOnItem(1); // plain text
        waitUntil("format chosen", () -> shownDialog() == null);
        // Finishing the preferences screen returns to Settings, which then resumes with the saved
        // choice.
        preferences.finish();
    }

    private static java.util.List<String> plainFiles(java.io.File dir) {
        java.util.List<String> names = new java.util.ArrayList<>();
        // Only plain files are listed, by lower-cased name, so the comparisons ignore subfolders
        // and letter case.
        for (java.io.File file : dir.listFiles()) if (file.isFile()) names.add(file.getName().toLowerCase());
        return names;
    }

    private static ListView list(android.app.Dialog dialog) {
        return dialog == null ? null : find(dialog.getWindow().getDecorView(), ListView.class);
    }

    /**
     * Depth-first search that checks a parent before its children and returns the first view of
     * the given type, or null.
     */
    private static <T> T find(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Logged in and synced, Settings opened from Home and its page shown. */
    private ActivityController<SettingsActivity> openSettings() throws Exception {
        HomeActivity home = loginAndSync().get();
        // showSetting is called on Home directly; follow then builds the activity it started.
        home.showSetting();
        ActivityController<SettingsActivity> settings = follow(home, SettingsActivity.class);
        // The Settings page is a fragment added after the activity starts, so the test waits until
        // its update button exists.
        waitUntil("settings shown", () -> settings.get().findViewById(R.id.btnUpdate) != null);
        return settings;
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        // The declaring class is passed in because getDeclaredField sees only fields declared on
        // that exact class, not inherited ones.
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
