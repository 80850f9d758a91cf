/*
 * Checks the launcher's two paths. With no session the login button is shown; after loginAndSync,
 * a second launch forwards straight to HomeActivity, passing on the "notification" extra and
 * finishing itself. A second test sets the upgrade-restart flag with no account and expects login
 * still shown and the flag turned off.
 */
package com.valnotix.adr.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.valnotix.adr.AppTestBase;
import com.valnotix.adr.R;
import org.junit.Test;

/** Job 1: app start shows the login screen; a logged-in user with a group resumes on Home with the launch extras. */
public class StartJobTest extends AppTestBase {
    @Test
    public void startShowsLoginThenResumesSessionOnHomeWithExtras() throws Exception {
        Activity first = launchApp(null).get();
        assertTrue(first.findViewById(R.id.btnLogin).isShown());
        loginAndSync();
        // The extra "7" must reach Home's intent unchanged, as checked two lines below.
        Activity again = launchApp(new Intent().putExtra("notification", "7")).get();
        Intent home = shadowOf(again).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("7", home.getStringExtra("notification"));
        assertTrue(again.isFinishing());
    }

    @Test
    public void startAfterAnUpgradeRestartWithNoAccountShowsLogin() throws Exception {
        com.valnotix.adr.util.PreferencesHelper.SaveBooleanPreference("temporaryUpgradeRestart", true);
        Activity first = launchApp(null).get();
        assertTrue(first.findViewById(R.id.btnLogin).isShown());
        // With a default of true, a key that was missing would also fail this check, so the launch
        // must have stored false.
        assertFalse(com.valnotix.adr.util.PreferencesHelper.GetBooleanPreference("temporaryUpgradeRestart", true));
    }
}
