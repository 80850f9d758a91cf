/*
 * Drives the login screen through the shared test base's helpers, one server answer after another:
 * an error dialog, the terms dialog, the group picker, and then the sync activity being started.
 * The login activity is kept in a field, so a second submit in the same test types into the same
 * screen. After each flow the tests check what was stored in the database and preferences and
 * which activity was started next. The policy links and the help-desk notice are checked on the
 * same screen.
 */
package com.valnotix.adr.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;
import com.valnotix.adr.AppTestBase;
import com.valnotix.adr.R;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.Session;
import com.valnotix.adr.util.PreferencesHelper;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 2: password login through the multi-account chain, the terms dialog and the group choice. */
public class LoginJobTest extends AppTestBase {
    private Activity login;

    /**
     * The screen is launched lazily and the back-door view is tapped only on that first launch to
     * show the password form; a test that sets login itself must tap the back door too, since
     * submit then skips both steps.
     */
    private void submit(String user, String password) throws Exception {
        if (login == null) {
            login = launchApp(null).get();
            click(login, R.id.backDoorView);
        }
        type(login, R.id.editTextUsername, user);
        type(login, R.id.editTextPassword, password);
        click(login, R.id.btnLogin);
    }

    /**
     * The dialog appears only after the server answers, so the wait comes first; the second
     * shownDialog call returns the dialog that ended the wait.
     */
    private AlertDialog awaitDialog(String what) throws InterruptedException {
        waitUntil(what, () -> shownDialog() != null);
        return shownDialog();
    }

    /**
     * AlertDialog puts its body text in the platform's android.R.id.message view, which is read
     * here for both server errors and policy texts.
     */
    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void passwordLoginStoresAllAccountsAndSyncsThePickedGroup() throws Exception {
        submit(USER, PASSWORD);
        acceptTerms();
        pickGroup("Dealer Kit");
        // getNextStartedActivity consumes the recorded intent, so it is read once; 21 is the
        // content group id the Dealer Kit choice passes to SyncActivity.
        Intent sync = shadowOf(login).getNextStartedActivity();
        assertEquals(SyncActivity.class.getName(), sync.getComponent().getClassName());
        assertEquals(21, sync.getIntExtra("contentGroupId", 0));
        Session session = DatabaseManager.getInstance().getSession();
        // Account 102 ends up selected while both of the user's accounts and three content groups
        // across them are stored, showing the chain stores every account and not just the chosen
        // one.
        assertEquals(102, session.getSelectedAccount().getId().intValue());
        assertEquals(2, DatabaseManager.getInstance().getAccounts().size());
        assertEquals(3, DatabaseManager.getInstance().getContentGroups().size());
        assertEquals("en", session.getSelectedLanguage().getCode());
        assertTrue(PreferencesHelper.GetBooleanPreference(login.getString(R.string.termandcondition_pref_key), false));
    }

    @Test
    public void wrongPasswordShowsServerErrorAndEmptyFieldIsCaught() throws Exception {
        submit(USER, "wrong");
        assertEquals("The user credentials were incorrect.", message(awaitDialog("login error")));
        // The error dialog is closed before the next submit, so the check for the empty password
        // sees only the toast; that check runs before any request, leaving no started activity and
        // no stored account.
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        submit(USER, "");
        assertEquals("Password Field Empty", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(0, DatabaseManager.getInstance().getAccounts().size());
    }

    @Test
    public void declinedTermsAreAskedAgain() throws Exception {
        submit(USER, PASSWORD);
        AlertDialog terms = awaitDialog("terms");
        // Declining closes the terms dialog and a new one is shown; assertNotSame proves it is a
        // fresh dialog, not the first left open.
        terms.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AlertDialog again = awaitDialog("terms again");
        assertNotSame(terms, again);
        assertTrue(again.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        assertEquals("You must accept the terms and conditions to proceed.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aSingleGroupIsChosenWithoutPicker() throws Exception {
        submit("sam@example.com", "sam123");
        acceptTerms();
        // This user has a single content group, so after the terms the sync starts without a
        // picker; peek waits without consuming the intent, and get then reads group 21 from it.
        waitUntil("sync started", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(21, shadowOf(login).getNextStartedActivity().getIntExtra("contentGroupId", 0));
    }

    @Test
    public void onlyAnAllowedAccountLetsTheUserIn() throws Exception {
        login = launchApp(null).get();
        click(login, R.id.backDoorView);
        // With allowedAccountId set to 999, which is not one of this user's accounts, the login is
        // refused; after switching it to 102 the same credentials pass, and both accounts are
        // still stored.
        overrideResource(login, R.integer.allowedAccountId, 999);
        submit(USER, PASSWORD);
        AlertDialog refused = awaitDialog("refusal");
        assertEquals("Account Not Authorized For This App", message(refused));
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        overrideResource(login, R.integer.allowedAccountId, 102);
        submit(USER, PASSWORD);
        acceptTerms();
        pickGroup("Sales Kit");
        assertEquals(2, DatabaseManager.getInstance().getAccounts().size());
    }

    /** Job 6: the legal and privacy links show the app's texts; the help-desk notice opens and closes. */
    @Test
    public void legalAndPrivacyTextsAndTheHelpDeskNotice() throws Exception {
        login = launchApp(null).get();
        // Each link opens a dialog whose text start tells which policy it holds; waiting for no
        // dialog after closing keeps the next link from matching the old one.
        for (int link : new int[]{R.id.tvLegalPrivacyLink, R.id.tvPrivacyLink}) {
            click(login, link);
            AlertDialog text = awaitDialog("policy text");
            assertTrue(message(text).startsWith(link == R.id.tvPrivacyLink ? "Privacy\n\nThe app stores" : "Legal notice\n\nApp Data Room"));
            text.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitUntil("the text closed", () -> shownDialog() == null);
        }
        click(login, R.id.btnHelpDeskPopup);
        click(login, R.id.dismissHelpDesk);
        assertFalse(login.findViewById(R.id.helpDeskAlert).isShown());
        // Without a job the Policies button stays hidden; the help-desk notice must be hidden
        // again after its dismiss button is tapped.
        assertFalse("no Policies button without a job", login.findViewById(R.id.btnShowPolicies).isShown());
    }
}
