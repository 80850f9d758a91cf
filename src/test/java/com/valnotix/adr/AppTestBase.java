package com.valnotix.adr;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import com.valnotix.adr.activities.HomeActivity;
import com.valnotix.adr.activities.SyncActivity;
import com.valnotix.adr.db.models.ContentGroup;
import com.valnotix.adr.progressDialoglib.SpotsDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import android.widget.EditText;
import backend.BackendServer;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.util.SingletonSyncHelper;
import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the app as a user does: the backend stand-in on the port the app's resources name (fresh seed data for each
 * test), the launcher activity from the manifest, and waits that let the main looper and background work run.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {
    protected static final String USER = "demo@example.com";
    protected static final String PASSWORD = "demo123";
    protected BackendServer server;

    @Before
    public void startBackendAndResetSingletons() throws Exception {
        server = startBackend();
        // A device has an Android id (Robolectric has none).
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // As on a device, Retrofit hands its callbacks to the main thread (it decides by the VM's name).
        System.setProperty("java.vm.name", "Dalvik");
        // The device's internal storage: 8 GB with 4 GB free (Robolectric reports 0 bytes otherwise).
        ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 2000000, 1000000, 1000000);
        DatabaseManager.setIntanceNull();
        setStatic(SingletonSyncHelper.class, "INSTANCE", null);
        setStatic(SingletonSyncHelper.class, "syncInProgress", false);
        // The screens of an earlier test stay registered there and would take this test's broadcasts.
        setStatic(androidx.localbroadcastmanager.content.LocalBroadcastManager.class, "mInstance", null);
        setStatic(com.valnotix.adr.service.AgendaManager.class, "INSTANCE", null); // it registers there once, and keeps an activity and token
    }

    /** One collection of the backend stand-in's state (what the app posted, and its agendas). */
    protected static com.google.gson.JsonArray serverState(String collection) throws java.io.IOException {
        try (java.io.InputStream in = new java.net.URL("http://127.0.0.1:18765/debug/state").openStream()) {
            return com.google.gson.JsonParser.parseString(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray(collection);
        }
    }

    /** The same as JSON text, "" while the backend does not answer (for waitUntil conditions). */
    protected static String posted(String collection) {
        try {
            return serverState(collection).toString();
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /** The app's resources name port 18765; other test runs on this machine may hold it for a while, so wait. */
    protected static BackendServer startBackend() throws Exception {
        for (long end = System.currentTimeMillis() + 600000; ; Thread.sleep(200)) {
            try {
                return BackendServer.start(18765, new File("stubs/backend/data"));
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) throw e;
            }
        }
    }

    @After
    public void stopBackend() {
        if (server != null) server.stop();
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Starts the activity that the manifest names as launcher, with the given extras. */
    protected ActivityController<? extends Activity> launchApp(Intent extras) throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (extras != null) launch.putExtras(extras);
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launch).setup();
    }

    /** Runs the main looper and lets background threads work until the condition holds. */
    protected static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** The activity the given one started last (taken off the queue), started for real and returned. */
    protected static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + expected.getSimpleName() + " to be started, got " + next,
                next != null && next.getComponent() != null && next.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, next).setup();
    }

    /**
     * What a user does from the launcher: password login, accept the terms, pick the first content group of the
     * picker, internal storage if asked, then the sync runs (metadata and file downloads) until Home opens.
     */
    protected ActivityController<HomeActivity> loginAndSync() throws Exception {
        return loginAndSync(USER, PASSWORD);
    }

    /** The same for another user; a user with a single content group gets no picker. */
    protected ActivityController<HomeActivity> loginAndSync(String user, String password) throws Exception {
        ActivityController<SyncActivity> sync = loginUntilSynced(launchApp(null).get(), user, password, true);
        return follow(sync.get(), HomeActivity.class);
    }

    /** The login steps of loginAndSync on this login screen (terms asked or already accepted); returns the sync screen once it has ended. */
    protected ActivityController<SyncActivity> loginUntilSynced(Activity login, String user, String password, boolean termsAsked) throws Exception {
        logIn(login, user, password);
        return untilSynced(login, termsAsked);
    }

    /** Types the credentials on this login screen and logs in. */
    protected static void logIn(Activity login, String user, String password) throws Exception {
        click(login, R.id.backDoorView);
        type(login, R.id.editTextUsername, user);
        type(login, R.id.editTextPassword, password);
        click(login, R.id.btnLogin);
    }

    /** The steps after a login (or a sign-up) was sent on this screen: terms, group, storage; returns the sync screen once it has ended. */
    protected ActivityController<SyncActivity> untilSynced(Activity login, boolean termsAsked) throws Exception {
        if (termsAsked) acceptTerms();
        waitUntil("group picker or sync", () -> shadowOf(login).peekNextStartedActivity() != null || shownDialog() != null && groupRow(shownDialog(), null) != null);
        if (shadowOf(login).peekNextStartedActivity() == null) pickGroup(null);
        return synced(login);
    }

    /** Accepts the terms once their dialog shows. */
    protected static void acceptTerms() throws Exception {
        waitUntil("terms dialog", () -> shownDialog() != null);
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The sync the login screen started, with internal storage picked if asked; returned once it has ended. */
    protected static ActivityController<SyncActivity> synced(Activity login) throws Exception {
        ActivityController<SyncActivity> sync = follow(login, SyncActivity.class);
        waitUntil("storage choice or sync end", () -> shownDialog() != null || shadowOf(sync.get()).peekNextStartedActivity() != null || sync.get().isFinishing());
        if (shownDialog() != null) {
            ListView drives = shownDialog().findViewById(R.id.list);
            drives.performItemClick(drives.getChildAt(drives.getChildCount() - 1), drives.getCount() - 1, 0);
        }
        waitUntil("sync to end", () -> shadowOf(sync.get()).peekNextStartedActivity() != null || sync.get().isFinishing());
        return sync;
    }

    /** The dialog on screen now (a question or list, not the progress spinner), or null. */
    protected static AlertDialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && !(dialog instanceof SpotsDialog) && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    /** Waits for the group picker and taps the group of that name (null: the first one listed). */
    protected static void pickGroup(String name) throws InterruptedException {
        waitUntil("group picker", () -> shownDialog() != null && groupRow(shownDialog(), name) != null);
        View row = groupRow(shownDialog(), name);
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    private static View groupRow(Dialog dialog, String name) {
        ListView list = findList(dialog.getWindow().getDecorView());
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            Object tag = list.getChildAt(i).getTag();
            if (tag instanceof ContentGroup && (name == null || name.equals(((ContentGroup) tag).getName()))) return list.getChildAt(i);
        }
        return null;
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Gives the activity a resource value other than the app's own (a build variant's setting), e.g. a bool or
     * integer that a rule reads; read from then on through the activity's getResources().
     */
    protected static void overrideResource(Activity activity, int id, Object value) throws Exception {
        android.content.res.Resources base = activity.getResources();
        android.content.res.Resources changed = new android.content.res.Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override public boolean getBoolean(int i) { return i == id ? (Boolean) value : base.getBoolean(i); }
            @Override public int getInteger(int i) { return i == id ? (Integer) value : base.getInteger(i); }
        };
        for (Class<?> c = activity.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField("mResources");
                field.setAccessible(true);
                field.set(activity, changed);
                return;
            } catch (NoSuchFieldException e) { /* look further up */ }
        }
    }

    protected static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("view " + activity.getResources().getResourceEntryName(id) + " clickable", view != null && view.isShown());
        view.performClick();
    }
}
