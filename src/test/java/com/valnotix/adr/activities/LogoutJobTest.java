/*
 * Covers three ways a signed-in session ends: the logout item in Home's menu, an authorization
 * failure while syncing, and a device identifier that no longer matches. Each test checks that the
 * session's logged-in flag is false and that the login activity is the next one started. The menu
 * logout also checks that media and accounts stay in the database.
 */
package com.valnotix.adr.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;
import java.lang.reflect.Field;
import com.valnotix.adr.AppTestBase;
import com.valnotix.adr.R;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.Session;
import org.junit.Test;

/** Job 7: logout from the menu keeps the data; a 401 during sync or a device-identifier mismatch logs the user out. */
public class LogoutJobTest extends AppTestBase {
    @Test
    public void menuLogoutReturnsToLoginKeepingData() throws Exception {
        HomeActivity home = loginAndSync().get();
        // The menu is kept in a private field of the base activity class and read by reflection,
        // so the test can fire the logout item the way the action bar would.
        Field options = BaseFragmentContainerActivity.class.getDeclaredField("menu"); // the action bar's menu
        options.setAccessible(true);
        Menu menu = (Menu) options.get(home);
        assertTrue(menu.findItem(R.id.menu_logout).isVisible());
        menu.performIdentifierAction(R.id.menu_logout, 0);
        Activity login = follow(home, AuthenticationActivity.class).get();
        assertTrue(login.findViewById(R.id.btnLogin).isShown());
        assertFalse(DatabaseManager.getInstance().getSession().getLoggedIn());
        assertEquals(10, DatabaseManager.getInstance().getMedia().size());
        assertEquals(2, DatabaseManager.getInstance().getAccounts().size());
    }

    @Test
    public void unauthorizedDuringSyncLogsOut() throws Exception {
        Activity login = launchApp(null).get();
        logIn(login, USER, PASSWORD);
        acceptTerms();
        pickGroup(null);
        // The token was issued by the first server; swapping servers before SyncActivity is built
        // makes the sync's first requests carry a token the new server rejects.
        server.stop();
        server = startBackend(); // a restarted server has forgotten every token it issued
        SyncActivity sync = follow(login, SyncActivity.class).get();
        waitUntil("logout", () -> shadowOf(sync).peekNextStartedActivity() != null);
        assertEquals(AuthenticationActivity.class.getName(), shadowOf(sync).getNextStartedActivity().getComponent().getClassName());
        assertFalse(DatabaseManager.getInstance().getSession().getLoggedIn());
    }

    @Test
    public void boundSessionOnAnotherDeviceIsLoggedOut() throws Exception {
        HomeActivity home = loginAndSync().get();
        // Identifiers are compared only while enforceDeviceIdentifier is true: the first check
        // passes with the stored identifier, and after the session is saved with another device's
        // identifier the check fails and opens the login screen.
        overrideResource(home, R.bool.enforceDeviceIdentifier, true);
        assertTrue(home.checkLoggedIn());
        Session session = DatabaseManager.getInstance().getSession();
        session.setPlainDeviceIdentifier("another-device");
        DatabaseManager.getInstance().updateSession(session);
        assertFalse(home.checkLoggedIn());
        follow(home, AuthenticationActivity.class);
        assertFalse(DatabaseManager.getInstance().getSession().getLoggedIn());
    }
}
