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
import com.valnotix.adr.util.Localizer;
import com.valnotix.adr.util.enums.AppSection;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 20 (with job 18's server e-mail): event chosen, consent, badge scanned, form filled by the server, lead saved and sent. */
public class LeadCaptureJobTest extends AppTestBase {
    @Test
    public void scanBadgeSaveLeadAndMailFollowUpThroughServer() throws Exception {
        FollowUpJobTest.installApp("com.example.mail", "Mail", "text/html", "text/plain");
        Screens.forgetFileProviderRoots();
        HomeActivity home = loginAndSync().get();
        Screens.tapText(home, "Brochures");
        waitUntil("media tiles", () -> Screens.findText("Product brochure") != null);
        FollowUpJobTest.tileMenu("Product brochure", Localizer.Localize(Localizer.Keys.AddToFollowupButton));

        FollowUpActivity followUp = chooseEventAndStartScan(home);

        Intent scan = shadowOf(followUp).getNextStartedActivityForResult().intent;
        scan.putExtra("cameraFrame", qrCode("BADGE-1001"));
        ActivityController<BarCodeScanner> scanner = Robolectric.buildActivity(BarCodeScanner.class, scan).setup();
        shadowOf(followUp).receiveResult(scan, shadowOf(scanner.get()).getResultCode(), shadowOf(scanner.get()).getResultIntent());
        waitUntil("form filled by the badge lookup", () -> Screens.findText("Grace") != null && Screens.findText("Hopper") != null);
        AlertDialog form = shownDialog();
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil("lead on the server", () -> serverLead("Grace") != null);
        waitUntil("follow-up mail form", () -> Screens.find(R.id.toEmail) != null);
        assertEquals("grace@navy.example.com", ((EditText) Screens.find(R.id.toEmail)).getText().toString());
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
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        android.content.ComponentName camera = new android.content.ComponentName("com.example.camera", "com.example.camera.Capture");
        android.content.IntentFilter capture = new android.content.IntentFilter(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        Screens.forgetFileProviderRoots();
        HomeActivity home = loginAndSync().get();
        FollowUpActivity followUp = chooseEventAndStartScan(home);
        Intent scan = shadowOf(followUp).getNextStartedActivityForResult().intent;
        ActivityController<BarCodeScanner> scanner = Robolectric.buildActivity(BarCodeScanner.class, scan).setup();
        scanner.get().onBackPressed();
        shadowOf(followUp).receiveResult(scan, shadowOf(scanner.get()).getResultCode(), shadowOf(scanner.get()).getResultIntent());
        waitUntil("empty form", () -> Screens.find(R.id.bussinessCardButton) != null);

        Screens.tap(Screens.find(R.id.bussinessCardButton));
        Intent cardIntent = shadowOf(followUp).getNextStartedActivityForResult().intent;
        com.valnotix.adr.activities.LeadCaptureCardScanningActivity cards =
                Robolectric.buildActivity(com.valnotix.adr.activities.LeadCaptureCardScanningActivity.class, cardIntent).setup().get();
        Intent photo = shadowOf(cards).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, photo.getAction());
        java.io.File dir = new java.io.File(cards.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "BusinessCardScanning");
        String name = ((android.net.Uri) photo.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getLastPathSegment();
        java.nio.file.Files.copy(new java.io.File("stubs/backend/data/samples/business-card.jpg").toPath(), new java.io.File(dir, name).toPath());
        shadowOf(cards).receiveResult(photo, android.app.Activity.RESULT_OK, new Intent());
        waitUntil("card transcribed", () -> cards.isFinishing());
        shadowOf(followUp).receiveResult(cardIntent, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
        waitUntil("form filled from the card", () -> Screens.findText("ada@engines.example.com") != null);
    }

    static Bitmap qrCode(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        int[] px = new int[m.getWidth() * m.getHeight()];
        for (int y = 0; y < m.getHeight(); y++) for (int x = 0; x < m.getWidth(); x++) px[y * m.getWidth() + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
        return Bitmap.createBitmap(px, m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
    }

    static JsonObject serverLead(String firstName) {
        try {
            for (JsonElement l : Screens.server("leads")) {
                JsonObject attrs = l.getAsJsonObject().getAsJsonObject("leadAttributes");
                if (attrs != null && attrs.toString().contains(firstName)) return l.getAsJsonObject();
            }
            return null;
        } catch (java.io.IOException e) { throw new AssertionError(e); }
    }

    static JsonObject lastMail() {
        try {
            com.google.gson.JsonArray mails = Screens.server("mails");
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
        Screens.tap(followUp, R.id.linearFragmentContainer_btnRight);
        waitUntil("consent question", () -> Screens.findText("I agree to be contacted.") != null);
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return followUp;
    }
}
