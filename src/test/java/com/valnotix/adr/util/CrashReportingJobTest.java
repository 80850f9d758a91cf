/*
 * Checks crash and update reporting with no keys configured. Neither App Center nor the HockeyApp
 * crash manager starts. CrashManagerHandler builds its crash description from Crash rows in the
 * database and clears them once crashes are sent; a support message the user acknowledges becomes
 * such a row. The second test gives the update listener a parsed release, optional then mandatory,
 * and checks that the postpone button appears only for the optional one.
 */
package com.valnotix.adr.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.distribute.ReleaseDetails;
import com.valnotix.adr.AppTestBase;
import com.valnotix.adr.db.DatabaseManager;
import java.lang.reflect.Method;
import net.hockeyapp.android.CrashManager;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class CrashReportingJobTest extends AppTestBase {
    @Test
    public void withoutKeysNothingStartsAndCrashRowsFeedTheReport() throws Exception {
        Activity login = launchApp(null).get();
        assertFalse("App Center starts only with a secret", AppCenter.isConfigured());
        assertEquals("HockeyApp crash manager starts only with a key", 0, CrashManager.getInitializeTimestamp());

        // With no Crash rows the handler returns null, so the library keeps its default
        // description.
        CrashManagerHandler empty = new CrashManagerHandler(login, "");
        assertNull("no Crash rows: the library default", empty.getDescription());

        // Showing a support message and tapping its positive button stores the message as a Crash
        // row. Idling the main looper lets the work of that click finish.
        Utility.displaySupportMessage(login, "Offline", "Media unavailable offline");
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Each stored row is followed by a newline in the description.
        assertEquals("Media unavailable offline\n", new CrashManagerHandler(login, "").getDescription());

        // Sending new crashes deletes the rows afterwards.
        new CrashManagerHandler(login, "").onNewCrashesFound();
        assertTrue("rows cleared once sent", DatabaseManager.getInstance().getCrashes().isEmpty());
    }

    @Test
    public void updateDialogOffersPostponeOnlyForOptionalReleases() throws Exception {
        Activity login = launchApp(null).get();
        // Optional first, then mandatory; each dialog is accepted with its positive button before
        // the next pass.
        for (boolean mandatory : new boolean[]{false, true}) {
            // true tells App Center that the listener shows its own dialog.
            assertTrue(new AppCenterUpdateListener().onReleaseAvailable(login, release(mandatory)));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // The title is built from short_version.
            assertEquals("Version 2.1 available!", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
            Button postpone = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            // For a mandatory release the postpone button is either missing or hidden.
            assertEquals(!mandatory, postpone != null && postpone.getVisibility() == android.view.View.VISIBLE);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    /**
     * ReleaseDetails.parse is private, so reflection calls it with a JSON release. Only
     * mandatory_update differs between the two calls.
     */
    private static ReleaseDetails release(boolean mandatory) throws Exception {
        Method parse = ReleaseDetails.class.getDeclaredMethod("parse", String.class);
        parse.setAccessible(true);
        return (ReleaseDetails) parse.invoke(null, "{\"id\":7,\"version\":21,\"short_version\":\"2.1\",\"size\":1000,"
                + "\"release_notes\":\"Fixes\",\"android_min_api_level\":21,\"download_url\":\"https://example.com/app.apk\","
                + "\"mandatory_update\":" + mandatory + ",\"package_hashes\":[\"abc\"]}");
    }
}
