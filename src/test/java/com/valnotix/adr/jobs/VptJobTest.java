/*
 * Opens the virtual product tour from its category and plays the tour page's side of the
 * JavaScript bridge. It posts JSON messages to the interface registered as "JSInterface" and reads
 * the script the activity evaluates back. Each message names a method plus success and error
 * callback ids, and the checks confirm that replies go to the matching callback. The bridge calls
 * also change the database (follow-ups) and the activity (presentMedia, exitVPT). The steps depend
 * on one another: exitVPT succeeds only after a media has been presented.
 */
package com.valnotix.adr.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import androidx.recyclerview.widget.RecyclerView;
import com.pspdfkit.exceptions.InvalidPSPDFKitLicenseException;
import com.valnotix.adr.ContentTestBase;
import com.valnotix.adr.R;
import com.valnotix.adr.activities.VPTActivity;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.util.StorageHelper;
import com.valnotix.adr.util.VPTJavascriptInterface;
import java.io.File;
import org.junit.Test;

public class VptJobTest extends ContentTestBase {
    @Test
    public void tourOpensFromItsCategoryAndItsPageCallsTheBridge() throws Exception {
        Activity home = loginAndSync().get();
        waitUntil("Home", () -> shown(home, "Brochures") != null);
        RecyclerView categories = Screens.find(RecyclerView.class);
        // The tour's category is the last row of the list and starts off screen, so the list is
        // scrolled to it before it can be tapped.
        categories.scrollToPosition(categories.getAdapter().getItemCount() - 1);
        waitUntil("the tour's category scrolled in", () -> shown(home, "Product Tour") != null);
        tap(home, "Product Tour");
        waitUntil("the tour", () -> shadowOf(home).peekNextStartedActivity() != null);
        VPTActivity tour = follow(home, VPTActivity.class).get();
        WebView web = tour.findViewById(R.id.vpt_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        File storage = StorageHelper.getStorageDir(tour);
        // The page loads from the unpacked tour bundle in storage, with the tour's category id and
        // the platform as query parameters.
        assertTrue(url, url.startsWith("file://" + storage + "/vptindex/index.html?folder_id=204&platform=android"));
        VPTJavascriptInterface page = (VPTJavascriptInterface) shadowOf(web).getJavascriptInterface("JSInterface");

        // initialize answers with the tour's folder path and a JSON object holding a fileMap, and
        // fills vpt/204 with the tour's images.
        page.postMessage("{methodName:'initialize',successId:'s1',errorId:'e1',data:{vptId:204}}");
        String answer = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("window.vpt_message_success('s1',['" + storage + "/vpt/204/',JSON.stringify({") && answer.contains("fileMap"));
        assertTrue("the tour's images", new File(storage, "vpt/204").list().length > 0);
        // pathForMedia replies with the media's local file path, and the file is on disk
        // afterwards.
        page.postMessage("{methodName:'pathForMedia',successId:'s2',errorId:'e2',data:{mediaId:310}}");
        assertEquals("window.vpt_message_success('s2',['" + storage + "/pdf01.pdf']);", shadowOf(web).getLastEvaluatedJavascript());
        assertTrue(new File(storage, "pdf01.pdf").isFile());
        // Media 999 does not exist, so the error callback e3 gets "errored".
        page.postMessage("{methodName:'pathForMediaThumb',successId:'s3',errorId:'e3',data:{mediaId:999}}");
        assertEquals("window.vpt_message_error('e3','errored');", shadowOf(web).getLastEvaluatedJavascript());

        // One follow-up is attached to media 301 and one stored as category 204's vptUrl. The
        // count of 2 shows that both calls are counted.
        page.postMessage("{methodName:'addMediaToFollowup',successId:'s4',errorId:'e4',data:{mediaId:301}}");
        page.postMessage("{methodName:'addVPTToFollowup',successId:'s5',errorId:'e5',data:{url:'tour/detail'}}");
        assertTrue(DatabaseManager.getInstance().getMediaById(301).getFollowUp() != null);
        assertEquals("tour/detail", DatabaseManager.getInstance().getCategory(204).getVptUrl());
        assertEquals(2, DatabaseManager.getInstance().getFollowUpCount());

        // Presenting a PDF (media 310) goes through the PDF SDK's licence check, which throws
        // here.
        try {
            page.postMessage("{methodName:'presentMedia',successId:'s6',errorId:'e6',data:{mediaId:310,frame:[0,0,200,100]}}");
            fail("a PDF opens only past the PDF SDK's licence check");
        } catch (InvalidPSPDFKitLicenseException expected) { }
        // The failed PDF presentation does not count as shown media, so exitVPT is refused.
        page.postMessage("{methodName:'exitVPT',successId:'s7',errorId:'e7',data:{}}");
        assertEquals("no media shown yet, so no exit", "window.vpt_message_error('e7','errored');", shadowOf(web).getLastEvaluatedJavascript());
        // Presenting media 301 succeeds, after which exitVPT finishes the tour activity.
        page.postMessage("{methodName:'presentMedia',successId:'s8',errorId:'e8',data:{mediaId:301,frame:[0,0,200,100]}}");
        page.postMessage("{methodName:'exitVPT',successId:'s9',errorId:'e9',data:{}}");
        assertTrue("the tour closes", tour.isFinishing());
    }
}
