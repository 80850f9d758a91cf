/*
 * Opens media 304, a web bundle, through the app's incoming-link activity and plays the page's
 * side of the "appInterface" bridge. call builds each message with success and error ids made from
 * the method name plus "Ok" or "Failed", so every reply names its own method. The first test
 * stores per-bundle and global values, reads the user's details and agendas, and hands an email
 * and a barcode scan to other activities. It then reopens the bundle to check that the stored
 * values survived. Beforehand it puts a media on an agenda and opens the Agendas tab so the agenda
 * gets a server id. The other tests cover failed calls and replies to calls made from another
 * thread.
 */
package com.valnotix.adr.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import com.valnotix.adr.AppTestBase;
import com.valnotix.adr.R;
import com.valnotix.adr.activities.AgendaActivity;
import com.valnotix.adr.activities.BarCodeScanner;
import com.valnotix.adr.activities.HomeActivity;
import com.valnotix.adr.activities.IncomingUrlActivity;
import com.valnotix.adr.activities.ViewMediaActivity;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.util.Localizer;
import com.valnotix.adr.util.StorageHelper;
import com.valnotix.adr.widgets.WebBundleJavascriptInterface;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 15: the web bundle's page calls the app through "appInterface" and gets its answers back. */
public class WebBundleJobTest extends AppTestBase {
    @Test
    public void bundlePageStoresValuesAsksUserAndAgendasMailsAndScans() throws Exception {
        HomeActivity home = loginAndSync().get();
        Screens.tapText(home, "Brochures");
        waitUntil("media tiles", () -> Screens.findText("Product photo") != null);
        // Puts the product photo on an agenda; the wait ends once nothing is left queued for
        // sending.
        AgendaJobTest.addToAgenda("Product photo", null);
        waitUntil("agenda posted", () -> DatabaseManager.getInstance().getAgendasForSending().isEmpty());
        Screens.tapText(home, Localizer.Localize(Localizer.Keys.AgendasTitle)); // the Agendas tab fetches the server's ids
        follow(home, AgendaActivity.class);
        // Waits until the first local agenda has been given its server id before the bridge reads
        // the agendas.
        waitUntil("agenda id", () -> DatabaseManager.getInstance().getLocalAgendas(null).get(0).getAgenda_id() != null);

        ViewMediaActivity viewer = open();
        WebView web = viewer.findViewById(R.id.wvWebView);
        String url = shadowOf(web).getLastLoadedUrl(); // the synced zip, unzipped
        // The bundle was unpacked into storage and loads from its local index.html.
        assertTrue(url, url.startsWith("file://" + StorageHelper.getStorageDir(viewer)) && url.endsWith("/index.html"));
        // A successful set answers its Ok callback with an empty string; a get passes the stored
        // value.
        assertEquals("window['setValueOk']('');", call(web, "setValue", "{key:'step',value:'2'}"));
        assertEquals("window['setGlobalItemOk']('');", call(web, "setGlobalItem", "{key:'theme',value:'dark'}"));
        assertEquals("window['getCurrentUserNameOk']('Dana Demo');", call(web, "getCurrentUserName", "{}"));
        assertEquals("window['getCurrentUserEmailOk']('demo@example.com');", call(web, "getCurrentUserEmail", "{}"));
        // Regions come back as a JSON array string quoted inside the callback call.
        assertEquals("window['getCurrentUserRegionsOk']('[{\"id\":1,\"name\":\"North East\"},{\"id\":2,\"name\":\"West\"}]');", call(web, "getCurrentUserRegions", "{}"));
        String agendas = call(web, "getAgendas", "{}");
        assertTrue(agendas, agendas.contains("\"agendaTitle\":\"Visit plan\""));

        // sendEmail reads its fields from an inner data object, so to, subject and body sit one
        // level further down than in the other calls.
        call(web, "sendEmail", "{data:{to:'ann@example.com',subject:'Demo',body:'<b>Hi</b>'}}");
        // The started intent wraps the mail intent in EXTRA_INTENT, as a chooser does, so the mail
        // intent is read from there.
        Intent mail = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("ann@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Demo", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // Scanning starts the scanner for a result. The test feeds the scanner a QR image of
        // "SKU-42" through the cameraFrame extra, runs it, and hands its result back to the
        // viewer.
        call(web, "scanBarCode", "{barcodeType:'QR'}");
        Intent scan = shadowOf(viewer).getNextStartedActivityForResult().intent;
        scan.putExtra("cameraFrame", LeadCaptureJobTest.qrCode("SKU-42"));
        BarCodeScanner scanner = Robolectric.buildActivity(BarCodeScanner.class, scan).setup().get();
        shadowOf(viewer).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // This reply comes later, once the result arrives, and uses a different call form from the
        // immediate replies above.
        waitUntil("code handed to the page", () -> "window.scanBarCodeOk(\"SKU-42\");".equals(shadowOf(web).getLastEvaluatedJavascript()));

        // Back closes the viewer. Reopening through the link builds a new viewer and WebView, so
        // the values read below must have been stored.
        viewer.onBackPressed();
        WebView again = open().findViewById(R.id.wvWebView);
        // getItem reads what setValue stored, and getValueGlobal reads what setGlobalItem stored,
        // so the Value and Item names reach the same stores.
        assertEquals("window['getItemOk']('2');", call(again, "getItem", "{key:'step'}"));
        assertEquals("window['getValueGlobalOk']('dark');", call(again, "getValueGlobal", "{key:'theme'}"));
    }

    /** A value not stored (only globally, or never) or a call without its key or value answers the page's error callback. */
    @Test
    public void missingValuesAnswerTheErrorCallback() throws Exception {
        loginAndSync().get();
        WebView web = open().findViewById(R.id.wvWebView);
        call(web, "setValueGlobal", "{key:'theme',value:'dark'}");
        // theme was stored only globally, so the per-bundle getValue fails. A failed callback is
        // called with no argument.
        assertEquals("window['getValueFailed']();", call(web, "getValue", "{key:'theme'}"));
        assertEquals("window['getGlobalItemFailed']();", call(web, "getGlobalItem", "{key:'colour'}"));
        // getItem without a key and setItem without a value both fail.
        assertEquals("window['getItemFailed']();", call(web, "getItem", "{}"));
        assertEquals("window['setItemFailed']();", call(web, "setItem", "{key:'step'}"));
    }

    /** The WebView calls the bridge on its own thread; a reply still goes to the callback of the message it answers. */
    @Test
    public void aReplyGoesToItsOwnMessagesCallback() throws Exception {
        loginAndSync().get();
        WebView web = open().findViewById(R.id.wvWebView);
        WebBundleJavascriptInterface page = (WebBundleJavascriptInterface) shadowOf(web).getJavascriptInterface("appInterface");
        // Posts from a second thread, as the WebView does; join waits until both messages are in.
        // If a reply were built from state shared between messages, the name could come back under
        // sendEmail's ids. The assertion checks that it keeps getCurrentUserName's.
        Thread bridge = new Thread(() -> {
            page.postMessage("{methodName:'getCurrentUserName',successId:'getCurrentUserNameOk',errorId:'getCurrentUserNameFailed',data:{}}");
            page.postMessage("{methodName:'sendEmail',successId:'sendEmailOk',errorId:'sendEmailFailed',data:{data:{to:'ann@example.com',subject:'Demo',body:'Hi'}}}");
        });
        bridge.start();
        bridge.join();
        waitUntil("main looper idle", () -> true);
        assertEquals("window['getCurrentUserNameOk']('Dana Demo');", shadowOf(web).getLastEvaluatedJavascript());
    }

    /** The bundle's link (x-appdataroom://…/media?mediaId=304) opened, as from another app or a page. */
    static ViewMediaActivity open() throws Exception {
        // Builds the link activity directly with an ACTION_VIEW intent for the bundle's
        // custom-scheme link; that activity starts the viewer, which follow returns.
        Activity link = Robolectric.buildActivity(IncomingUrlActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("x-appdataroom://open/media?mediaId=304"))).setup().get();
        waitUntil("the web bundle", () -> shadowOf(link).peekNextStartedActivity() != null);
        return follow(link, ViewMediaActivity.class).get();
    }

    /** Posts a message as the page would and returns what the app evaluated back. */
    static String call(WebView web, String method, String data) throws Exception {
        ((WebBundleJavascriptInterface) shadowOf(web).getJavascriptInterface("appInterface"))
                .postMessage("{methodName:'" + method + "',successId:'" + method + "Ok',errorId:'" + method + "Failed',data:" + data + "}");
        // The reply is read only after this always-true wait, labelled as letting the main looper
        // go idle.
        waitUntil("main looper idle", () -> true);
        return shadowOf(web).getLastEvaluatedJavascript();
    }
}
