/*
 * Fills and sends the registration form, which is opened by flipping the login screen; fill types
 * the same fixed values into every field except the dealer code and e-mail. In generic mode an
 * empty dealer code is caught on the device with a toast, and any non-empty code lets the
 * registration go through. The test then follows the automatic login through to Home. With dealer
 * codes switched on, an unknown code is refused with the server's message, and no account is
 * stored and no activity started.
 */
package com.valnotix.adr.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;
import com.valnotix.adr.AppTestBase;
import com.valnotix.adr.R;
import com.valnotix.adr.db.DatabaseManager;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 4: registration (generic and dealer code), then the automatic login, the group picker and the sync. */
public class RegisterJobTest extends AppTestBase {
    private Activity openForm() throws Exception {
        Activity login = launchApp(null).get();
        click(login, R.id.btnFlip);
        // The register button exists only once the flip has shown the form, so the test waits for
        // it instead of reading it right after the click.
        waitUntil("registration form", () -> login.findViewById(R.id.btnRegister) != null);
        return login;
    }

    private static void fill(Activity a, String dealer, String email) {
        // The id and value arrays are matched by index, so a field added to one must be added to
        // the other at the same position.
        int[] ids = {R.id.registerFirstName, R.id.registerLastName, R.id.registerCompany, R.id.registerCountry,
                R.id.registerNumber, R.id.registerDealer, R.id.registerEmail, R.id.registerPassword};
        String[] values = {"Robin", "Reg", "Acme", "CA", "+1 555 0123", dealer, email, "secret1"};
        for (int i = 0; i < ids.length; i++) type(a, ids[i], values[i]);
    }

    @Test
    public void genericRegistrationLogsTheNewUserIn() throws Exception {
        Activity a = openForm();
        fill(a, "", "robin@example.com");
        click(a, R.id.btnRegister);
        assertEquals("Dealer Code Empty", ShadowToast.getTextOfLatestToast());
        // Any non-empty dealer code passes the empty-field check in generic mode; here the e-mail
        // decides the account, and one account with that address ends up stored.
        fill(a, "n/a", "robin@example.com");
        click(a, R.id.btnRegister);
        // Account 101 has two groups: after the terms comes the picker, then the sync and Home.
        follow(untilSynced(a, true).get(), HomeActivity.class);
        assertEquals(2, DatabaseManager.getInstance().getContentGroups().size());
        assertEquals(1, DatabaseManager.getInstance().getAccounts().size());
        assertEquals("robin@example.com", DatabaseManager.getInstance().getAccounts().get(0).getEmail());
    }

    @Test
    public void dealerCodeRefusalIsShown() throws Exception {
        Activity a = openForm();
        // The dealer code is checked by the server only while useDealerCode is true, which turns
        // an unknown code into a refusal dialog.
        overrideResource(a, R.bool.useDealerCode, true);
        fill(a, "NO-SUCH", "robin@example.com");
        click(a, R.id.btnRegister);
        waitUntil("refusal", () -> shownDialog() != null);
        assertEquals("Unknown dealer code", ((TextView) shownDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, DatabaseManager.getInstance().getAccounts().size());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }
}
