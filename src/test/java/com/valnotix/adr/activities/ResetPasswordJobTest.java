/*
 * Switches the login screen to forgot-password mode, where the login button sends a reset for the
 * username field. The test sends a known user and then an unknown address, and checks the toast
 * with each server answer.
 */
package com.valnotix.adr.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import com.valnotix.adr.AppTestBase;
import com.valnotix.adr.R;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 5: reset password from the login screen; the server's answer is shown. */
public class ResetPasswordJobTest extends AppTestBase {
    @Test
    public void resetIsSentAndItsResultShown() throws Exception {
        Activity login = launchApp(null).get();
        click(login, R.id.backDoorView);
        click(login, R.id.btnForgotPassword);
        type(login, R.id.editTextUsername, USER);
        click(login, R.id.btnLogin);
        waitUntil("result", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Password Reset Success", ShadowToast.getTextOfLatestToast());
        // Clearing the recorded toasts makes the second wait end only on the new answer, not on
        // the success toast from the first request.
        ShadowToast.reset();
        type(login, R.id.editTextUsername, "nobody@example.com");
        click(login, R.id.btnLogin);
        waitUntil("result", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Password Reset Failed", ShadowToast.getTextOfLatestToast());
    }
}
