package com.valnotix.adr.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.valnotix.adr.AppTestBase;
import com.valnotix.adr.R;
import com.valnotix.adr.db.DatabaseManager;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginJobTest extends AppTestBase {
    @Test
    public void passwordLoginReachesSync() throws Exception {
        Activity login = launchApp(null).get();
        click(login, R.id.backDoorView);
        type(login, R.id.editTextUsername, USER);
        type(login, R.id.editTextPassword, PASSWORD);
        click(login, R.id.btnLogin);
        waitUntil("a dialog or next screen", () -> (ShadowAlertDialog.getLatestDialog() != null && !(ShadowAlertDialog.getLatestDialog() instanceof com.valnotix.adr.progressDialoglib.SpotsDialog))
                || org.robolectric.Shadows.shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(2, DatabaseManager.getInstance().getAccounts().size());
    }
}
