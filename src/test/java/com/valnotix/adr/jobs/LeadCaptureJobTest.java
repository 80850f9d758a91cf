/*
 * Runs the lead-capture flows end to end against the test server. An event is chosen in Settings,
 * the follow-up screen's scan button starts the barcode scanner, and a badge scan or a cancelled
 * scan opens the lead form. Badge scans are simulated by a QR code bitmap placed on the scanner's
 * intent, card photos by copying a sample JPEG where the card screen told the camera to write.
 * Each activity started for a result is built by the test, and its result is handed back with
 * receiveResult. serverLead and lastMail read what the server recorded; retryLater advances the
 * main looper so delayed retries run.
 */
package com.valnotix.adr.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.Switch;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valnotix.adr.AppTestBase;
import com.valnotix.adr.R;
import com.valnotix.adr.activities.BarCodeScanner;
import com.valnotix.adr.activities.FollowUpActivity;
import com.valnotix.adr.activities.HomeActivity;
import com.valnotix.adr.activities.SettingsActivity;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.util.Localizer;
import com.valnotix.adr.util.PreferencesHelper;
import org.robolectric.shadows.ShadowToast;
import com.valnotix.adr.util.enums.AppSection;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 20 (with job 18's server e-mail): event chosen, consent, badge scanned, form filled by the server, lead saved and sent. */
public class LeadCaptureJobTest extends AppTestBase {
    @Test
    public void scanBadgeSaveLeadAndMailFollowUpThroughServer() throws Exception {
        // A mail app handling HTML and plain text is registered in the package manager before
        // login.
        FollowUpJobTest.installApp("com.example.mail", "Mail", "text/html", "text/plain");
        Screens.forgetFileProviderRoots();
        HomeActivity home = loginAndSync().get();
        Screens.tapText(home, "Brochures");
        waitUntil("media tiles", () -> Screens.findText("Product brochure") != null);
        // The brochure is added to the follow-up from its tile's menu, which is why the mail body
        // must later name it.
        FollowUpJobTest.tileMenu("Product brochure", Localizer.Localize(Localizer.Keys.AddToFollowupButton));

        FollowUpActivity followUp = chooseEventAndStartScan(home);

        // The badge's QR code goes to the scanner; the app then looks the badge up and fills the
        // form's name fields from the answer.
        scanBadge(followUp, "BADGE-1001");
        waitUntil("form filled by the badge lookup", () -> Screens.findText("Grace") != null && Screens.findText("Hopper") != null);
        AlertDialog form = shownDialog();
        // Confirming the filled form saves the lead and posts it to the server.
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil("lead on the server", () -> serverLead("Grace") != null);
        waitUntil("follow-up mail form", () -> Screens.find(R.id.toEmail) != null);
        // The follow-up mail form arrives prefilled with the address the badge lookup returned.
        assertEquals("grace@navy.example.com", ((EditText) Screens.find(R.id.toEmail)).getText().toString());
        // Confirming the mail form has the server send the mail, which it then records under
        // mails.
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("mail sent by the server", () -> lastMail() != null);
        JsonObject mail = lastMail();
        assertEquals("expo@example.com", mail.get("from").getAsString());
        assertEquals("Materials from Demo Expo", mail.get("subject").getAsString());
        org.junit.Assert.assertTrue(mail.get("body").getAsString().contains("Product brochure"));
        waitUntil("sent toast", () -> "Message sent".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** The business-card branch: scan cancelled, card photographed from the form, the server's transcription fills it. */
    @Test
    public void businessCardPhotoFillsFormFromServer() throws Exception {
        photographCardFromTheForm(R.id.bussinessCardButton);
        waitUntil("form filled from the card", () -> Screens.findText("ada@engines.example.com") != null);
    }

    /** The back of the card, photographed from the form, is the photo the server transcribes. */
    @Test
    public void businessCardBackPhotoFillsFormFromServer() throws Exception {
        photographCardFromTheForm(R.id.scanBackBusinessCard);
        waitUntil("form filled from the back of the card", () -> Screens.findText("ada@engines.example.com") != null);
    }

    /** Cancels the scan, taps the form's card button, and hands the sample card photo back through the card screen. */
    private void photographCardFromTheForm(int button) throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Camera permission is granted and external storage reported as mounted before any screen
        // starts.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // A camera app with an IMAGE_CAPTURE filter in the default category is registered, so the
        // card screen's implicit capture intent resolves to an activity.
        android.content.ComponentName camera = new android.content.ComponentName("com.example.camera", "com.example.camera.Capture");
        android.content.IntentFilter capture = new android.content.IntentFilter(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        Screens.forgetFileProviderRoots();
        HomeActivity home = loginAndSync().get();
        FollowUpActivity followUp = chooseEventAndStartScan(home);
        // The scan is cancelled so that the empty form, which holds the card buttons, opens.
        cancelScan(followUp);

        Screens.tap(Screens.find(button));
        // The form started the card screen for a result; its intent is kept as the request that
        // the card result later answers.
        Intent cardIntent = shadowOf(followUp).getNextStartedActivityForResult().intent;
        com.valnotix.adr.activities.LeadCaptureCardScanningActivity cards =
                Robolectric.buildActivity(com.valnotix.adr.activities.LeadCaptureCardScanningActivity.class, cardIntent).setup().get();
        // The card screen in turn starts the camera for a result, naming in EXTRA_OUTPUT the file
        // it expects the photo in.
        Intent photo = shadowOf(cards).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, photo.getAction());
        // The sample photo goes into the card screen's external pictures folder under
        // BusinessCardScanning, named after the output URI's last segment, which is where the
        // camera would have written it.
        java.io.File dir = new java.io.File(cards.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "BusinessCardScanning");
        String name = ((android.net.Uri) photo.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getLastPathSegment();
        java.nio.file.Files.copy(new java.io.File("stubs/backend/data/samples/business-card.jpg").toPath(), new java.io.File(dir, name).toPath());
        // An empty RESULT_OK result tells the card screen the photo is in place, and it then has
        // the server transcribe it.
        shadowOf(cards).receiveResult(photo, android.app.Activity.RESULT_OK, new Intent());
        // The card screen finishes once the transcription is back; its result code and data are
        // then passed on to the follow-up screen unchanged.
        waitUntil("card transcribed", () -> cards.isFinishing());
        shadowOf(followUp).receiveResult(cardIntent, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
    }

    /**
     * A lead saved while the server is down stays unsent until the 40 s retry posts it; Settings lists it,
     * "Re-Post Leads" (developer mode) sends it again, "Purge Sent Leads" removes it.
     */
    @Test
    public void leadSavedWhileServerDownIsPostedLaterThenRepostedAndPurged() throws Exception {
        HomeActivity home = loginAndSync().get();
        FollowUpActivity followUp = chooseEventAndStartScan(home);
        scanBadge(followUp, "BADGE-1002");
        waitUntil("form filled by the badge lookup", () -> Screens.findText("Alan") != null);
        // The server goes down only after the form is filled, so the badge lookup has succeeded
        // but the save's post fails.
        server.stop();
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the network is idle the failed post has returned; the short sleep before counting
        // leaves time for the lead to be recorded as unsent.
        waitUntil("post failed", Screens::networkIdle);
        Thread.sleep(300);
        assertEquals(1, DatabaseManager.getInstance().getLeadNotSent().size());
        server.restart();
        // retryLater always returns true, so each check of the condition first moves the clock 41
        // s on and then looks for the lead on the server and for an empty unsent list.
        waitUntil("posted by the retry", () -> retryLater() && serverLead("Alan") != null && DatabaseManager.getInstance().getLeadNotSent().isEmpty());

        // Developer mode is switched on through its preference before Settings opens, so the
        // Re-Post button is offered.
        PreferencesHelper.SaveBooleanPreference("preferencesDeveloperMode", true);
        Screens.openSection(followUp, AppSection.Setting);
        follow(followUp, SettingsActivity.class);
        waitUntil("view leads button", () -> Screens.find(R.id.btnViewLead) != null);
        Screens.tap(Screens.find(R.id.btnViewLead));
        // The listed lead may show either its first or its last name.
        waitUntil("lead listed", () -> Screens.findText("Alan") != null || Screens.findText("Turing") != null);
        Screens.tapText("Re-Post Leads");
        // Re-posting marks the lead unsent again; the retry then sends it, and the server still
        // holds a single lead afterwards.
        waitUntil("marked for sending again", () -> DatabaseManager.getInstance().getLeadNotSent().size() == 1);
        waitUntil("sent again", () -> retryLater() && DatabaseManager.getInstance().getLeadNotSent().isEmpty());
        assertEquals(1, serverState("leads").size());
        Screens.tapText("Purge Sent Leads");
        waitUntil("list emptied", () -> Screens.findText("Alan") == null && Screens.findText("Turing") == null);
        // Purging removes the sent lead from the local database, not only from the list on screen.
        assertEquals(0, DatabaseManager.getInstance().getLeads().size());
    }

    /** Every control type the form builds; required fields block the save; a dependent field offers its parent's choice's options. */
    @Test
    public void formControlsRequiredAndDependentFields() throws Exception {
        HomeActivity home = loginAndSync().get();
        FollowUpActivity followUp = chooseEventAndStartScan(home);
        // Cancelling the scan opens the form empty; its fields are reached through the numeric
        // view ids the form gives them.
        cancelScan(followUp);
        AlertDialog form = shownDialog();
        ((EditText) form.findViewById(601)).setText("Ada");
        ((EditText) form.findViewById(602)).setText("Lovelace");
        ((EditText) form.findViewById(606)).setText("Met at the booth");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // Email (required) is empty
        assertEquals("Please complete required fields", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(603)).setText("ada@engines.example.com");
        Screens.tap(Screens.findText(form.findViewById(615), "Yes")); // un-ticks the required "Call back" (default Yes)
        // The earlier toast had the same text, so the toast record is cleared first; otherwise the
        // next assertion could pass on the old toast.
        ShadowToast.reset();
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Please complete required fields", ShadowToast.getTextOfLatestToast());
        Screens.tap(Screens.findText(form.findViewById(615), "No"));

        android.widget.AutoCompleteTextView product = form.findViewById(607);            // combo box
        product.setText("Product B");
        // Setting the text alone chooses nothing; calling the item-click listener with position
        // and id 2 makes the choice that the dependent model select reacts to.
        product.getOnItemClickListener().onItemClick(null, product, 2, 2);
        android.widget.Spinner model = form.findViewById(612);                            // select, depends on the product
        // The model select is refilled with product B's models: two entries, the second being
        // B-200.
        waitUntil("models of product B", () -> model.getCount() == 2 && "B-200".equals(model.getItemAtPosition(1)));
        model.setSelection(1, false);
        ((android.widget.Spinner) form.findViewById(608)).setSelection(2, false);              // select
        // Tapping the multi-select opens a dialog of choices; ticking the item at position 1 and
        // confirming yields the Topics value.
        form.findViewById(609).performClick();                                            // multi select: a list of choices
        AlertDialog topics = shownDialog();
        topics.getListView().performItemClick(topics.getListView().getChildAt(1), 1, 1);
        topics.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Choosing the budget changes which materials the check-box field offers: Samples appears
        // and Brochure disappears.
        Screens.tap(Screens.findText(form.findViewById(610), "10k or more"));           // radio, parent of Materials
        waitUntil("materials for the budget", () -> Screens.findText(form.findViewById(614), "Samples") != null
                && Screens.findText(form.findViewById(614), "Brochure") == null);
        Screens.tap(Screens.findText(form.findViewById(614), "Samples"));                // check box (multi)
        Screens.tap(Screens.findText(form.findViewById(613), "Phone"));                  // radio (multi)
        Screens.tap(Screens.findText(form.findViewById(613), "Email"));
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil("lead on the server", () -> serverLead("Lovelace") != null);
        JsonObject a = serverLead("Lovelace").getAsJsonObject("leadAttributes"); // the app sends option names, several ids of button rows as they are
        assertEquals("Met at the booth", a.get("Notes").getAsString());
        assertEquals("Product B", a.get("Product interest").getAsString());
        assertEquals("B-200", a.get("Model").getAsString());
        assertEquals("This year", a.get("Timeline").getAsString());
        assertEquals("Support", a.get("Topics").getAsString());
        assertEquals("10k or more", a.get("Budget").getAsString());
        assertEquals("Samples", a.get("Materials").getAsString());
        assertEquals("13;14", a.get("Contact by").getAsString());
        // Call back was set back to No after the second blocked save.
        assertEquals("No", a.get("Call back").getAsString());
        // Send me news was never touched, and it is sent as 0.
        assertEquals("0", a.get("Send me news").getAsString());
    }

    /** The connect page (lead capture web app) opens for the event, and its calls scan an attendee and show a lead. */
    @Test
    public void connectPageScansAttendeeAndShowsLead() throws Exception {
        HomeActivity home = loginAndSync().get();
        FollowUpActivity followUp = chooseEventAndStartScan(home);
        scanBadge(followUp, "BADGE-1001");
        waitUntil("form filled", () -> Screens.findText("Grace") != null);
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("lead on the server", () -> serverLead("Grace") != null);
        // The guid the server stored identifies this lead in the page's messages below.
        String guid = serverLead("Grace").get("guid").getAsString();
        // as if captured on another device of the account: the page asks for it, the app fetches it
        DatabaseManager.getInstance().deleteLead(DatabaseManager.getInstance().getLeadByGuid(java.util.UUID.fromString(guid)));

        Screens.openSection(followUp, AppSection.Setting);
        SettingsActivity settings = follow(followUp, SettingsActivity.class).get();
        waitUntil("connect button", () -> Screens.find(R.id.btnLeadCaptureConnect) != null);
        Screens.tap(Screens.find(R.id.btnLeadCaptureConnect));
        android.webkit.WebView page = settings.findViewById(R.id.webViewLeadCaptureConnect);
        String url = shadowOf(page).getLastLoadedUrl();
        // The page URL must carry the private path, a token query and os=android.
        org.junit.Assert.assertTrue(url, url.startsWith("https://connect.example/private/501?token=") && url.contains("&os=android"));
        com.valnotix.adr.util.LeadCaptureConnectJavascriptInterface app =
                (com.valnotix.adr.util.LeadCaptureConnectJavascriptInterface) shadowOf(page).getJavascriptInterface("appInterface");

        // Messages reach the app as JSON text naming a method and its data; this one asks to show
        // the lead with the given guid, which the app no longer has locally and must fetch.
        app.postMessage("{\"methodName\":\"viewAttendeeDetails\",\"data\":{\"guid\":\"" + guid + "\"}}");
        waitUntil("lead fetched from the server and shown", () -> Screens.findText("Hopper") != null);
        // The lead dialog is closed with its negative button before the next message is sent.
        shownDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // scanAttendee runs the same consent, scan and form steps as the follow-up screen, then
        // calls the named successCallback in the page.
        app.postMessage("{\"methodName\":\"scanAttendee\",\"successCallback\":\"window.added\",\"data\":{}}");
        waitUntil("consent question", () -> Screens.findText("I agree to be contacted.") != null);
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // This time Settings started the scanner, so the scan result goes back to Settings.
        scanBadge(settings, "BADGE-1002");
        waitUntil("form filled", () -> Screens.findText("Alan") != null);
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The page learns of the new lead through evaluated JavaScript that calls window.added
        // with an object beginning with its name.
        waitUntil("page told of the new lead", () -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).startsWith("window.added({'name':"));
    }

    /** Runs the main looper 41 s on, past the lead retry's delay; true, for use in a wait. */
    private static boolean retryLater() {
        // idleFor runs every main-looper task that falls due within the next 41 s, the lead retry
        // among them.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(41));
        return true;
    }

    /** The user backs out of the scanner the activity started; the lead form opens empty. */
    private static void cancelScan(android.app.Activity from) throws Exception {
        Intent scan = shadowOf(from).getNextStartedActivityForResult().intent;
        ActivityController<BarCodeScanner> scanner = Robolectric.buildActivity(BarCodeScanner.class, scan).setup();
        // Backing out of the scanner sets its result, and that code and data are passed back to
        // the caller as Android would deliver them.
        scanner.get().onBackPressed();
        shadowOf(from).receiveResult(scan, shadowOf(scanner.get()).getResultCode(), shadowOf(scanner.get()).getResultIntent());
        waitUntil("empty form", () -> Screens.find(R.id.bussinessCardButton) != null);
    }

    /** The scanner the activity started reads this badge's QR code and hands it back. */
    private static void scanBadge(android.app.Activity from, String badge) throws Exception {
        Intent scan = shadowOf(from).getNextStartedActivityForResult().intent;
        // The QR bitmap travels in the cameraFrame extra; setup lets the scanner read it and set
        // its result before that result is handed back.
        scan.putExtra("cameraFrame", qrCode(badge));
        ActivityController<BarCodeScanner> scanner = Robolectric.buildActivity(BarCodeScanner.class, scan).setup();
        shadowOf(from).receiveResult(scan, shadowOf(scanner.get()).getResultCode(), shadowOf(scanner.get()).getResultIntent());
    }

    /**
     * Draws the text as a 300 by 300 QR code bitmap: each module the encoder sets becomes an
     * opaque black pixel and every other one opaque white. The array is row-major, so x = 5, y = 2
     * in a 300-wide matrix lands at index 2 * 300 + 5 = 605.
     */
    static Bitmap qrCode(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        int[] px = new int[m.getWidth() * m.getHeight()];
        for (int y = 0; y < m.getHeight(); y++) for (int x = 0; x < m.getWidth(); x++) px[y * m.getWidth() + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
        return Bitmap.createBitmap(px, m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
    }

    /**
     * Returns the first server lead whose serialized leadAttributes contain the text anywhere, or
     * null. Because the match is a substring over all attributes, a last name finds the lead as
     * well. IOException becomes an AssertionError, so wait conditions can call this without
     * handling a checked exception.
     */
    static JsonObject serverLead(String firstName) {
        try {
            for (JsonElement l : serverState("leads")) {
                JsonObject attrs = l.getAsJsonObject().getAsJsonObject("leadAttributes");
                if (attrs != null && attrs.toString().contains(firstName)) return l.getAsJsonObject();
            }
            return null;
        } catch (java.io.IOException e) { throw new AssertionError(e); }
    }

    /**
     * Returns the most recent mail the server recorded, or null while none has been sent, so waits
     * can poll for it.
     */
    static JsonObject lastMail() {
        try {
            com.google.gson.JsonArray mails = serverState("mails");
            return mails.size() == 0 ? null : mails.get(mails.size() - 1).getAsJsonObject();
        } catch (java.io.IOException e) { throw new AssertionError(e); }
    }

    /** Settings: lead capture on, the event chosen; Follow-up: Scan badge, consent given. The scanner is started next. */
    private FollowUpActivity chooseEventAndStartScan(HomeActivity home) throws Exception {
        Screens.openSection(home, AppSection.Setting);
        SettingsActivity settings = follow(home, SettingsActivity.class).get();
        waitUntil("lead capture switch", () -> Screens.find(R.id.enableLeadCapture) != null);
        ((Switch) Screens.find(R.id.enableLeadCapture)).setChecked(true);
        waitUntil("event list", () -> Screens.findText("Demo Expo 2025") != null);
        Screens.tapText("Demo Expo 2025");
        Screens.openSection(settings, AppSection.FollowUp);
        FollowUpActivity followUp = follow(settings, FollowUpActivity.class).get();
        waitUntil("scan badge button", () -> Screens.findText(Localizer.Localize(Localizer.Keys.SCAN_BADGE_BUTTON)) != null);
        // The fragment container's right button is the scan badge button waited for above; tapping
        // it first asks for consent.
        Screens.tap(followUp, R.id.linearFragmentContainer_btnRight);
        waitUntil("consent question", () -> Screens.findText("I agree to be contacted.") != null);
        // Accepting consent starts the scanner for a result, which the caller then drives with
        // scanBadge or cancelScan.
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return followUp;
    }
}
