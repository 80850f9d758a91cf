/*
 * Checks two rules against the test server: choosing a password-protected lead-capture event in
 * Settings, and the outcome ServiceHelper.UploadPdfFile reports for an annotated PDF. The event
 * test tries a wrong password and then the right one, reopening the switch and event list each
 * round. The upload test sends one temporary file for two media ids and compares each callback's
 * Success flag with the uploads the server recorded.
 */
package com.valnotix.adr.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Switch;
import com.google.gson.JsonObject;
import com.valnotix.adr.AppTestBase;
import com.valnotix.adr.R;
import com.valnotix.adr.activities.HomeActivity;
import com.valnotix.adr.activities.SettingsActivity;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.service.ServiceHelper;
import com.valnotix.adr.service.UploadResponse;
import com.valnotix.adr.util.enums.AppSection;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The rules lead capture and the annotated-PDF e-mail rest on. */
public class LeadAndUploadRulesTest extends AppTestBase {
    /** A password-protected event asks for its password: a wrong one is refused, the right one selects it. */
    @Test
    public void protectedEventNeedsItsPassword() throws Exception {
        HomeActivity home = loginAndSync().get();
        Screens.openSection(home, AppSection.Setting);
        follow(home, SettingsActivity.class);
        // The wrong password comes first; because a refusal turns the lead-capture switch back
        // off, each round turns it on again to reach the event list.
        for (String password : new String[]{"wrong", "summit"}) {
            waitUntil("lead capture switch", () -> Screens.find(R.id.enableLeadCapture) != null);
            ((Switch) Screens.find(R.id.enableLeadCapture)).setChecked(true);
            waitUntil("event list", () -> Screens.findText("Partner Summit (badge strings)") != null);
            Screens.tapText("Partner Summit (badge strings)");
            waitUntil("password question", () -> Screens.find(R.id.leadPassword) != null);
            ((EditText) Screens.find(R.id.leadPassword)).setText(password);
            shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The password field goes away once the dialog has been answered, whichever password
            // was given.
            waitUntil("answer", () -> Screens.find(R.id.leadPassword) == null);
            if (password.equals("wrong")) {
                assertEquals("Password incorrect", ShadowToast.getTextOfLatestToast());
                // A refused password leaves no event selected at all.
                assertNull(DatabaseManager.getInstance().getSelectedConvention());
                assertFalse(((Switch) Screens.find(R.id.enableLeadCapture)).isChecked());
            }
        }
        // Only the second round can have selected the event, so its id must be 502 at the end.
        assertEquals("502", DatabaseManager.getInstance().getSelectedConvention().getConvention_id());
    }

    /** The annotated PDF's upload counts only when the server takes it (HTTP 200): known media yes, unknown media no. */
    @Test
    public void annotatedPdfUploadSucceedsOnlyForKnownMedia() throws Exception {
        loginAndSync();
        File pdf = File.createTempFile("annotated", ".pdf");
        // Any non-empty content serves here; the server record is only required to have a positive
        // size.
        Files.write(pdf.toPath(), "%PDF-1.4 annotated".getBytes());
        // The upload authenticates with the selected account's plain access token from the stored
        // session.
        String token = DatabaseManager.getInstance().getSession().getSelectedAccount().getPlainAccessToken();
        for (String mediaId : new String[]{"310", "999"}) {
            AtomicReference<UploadResponse> answer = new AtomicReference<>();
            // The answer arrives through the callback; the AtomicReference carries it out so the
            // wait below can see it.
            ServiceHelper.UploadPdfFile(pdf, token, "https://s.example/abc", mediaId, answer::set);
            waitUntil("upload answer", () -> answer.get() != null);
            // Success must be true for 310 and false for 999.
            assertEquals(mediaId.equals("310"), answer.get().Success);
        }
        // Only the accepted upload is recorded, so the refused id leaves no entry on the server.
        assertEquals(1, serverState("uploads").size());
        JsonObject upload = serverState("uploads").get(0).getAsJsonObject();
        assertEquals("followup", upload.get("type").getAsString());
        assertEquals("https://s.example/abc", upload.get("short_link").getAsString());
        assertTrue(upload.get("size").getAsInt() > 0);
    }
}
