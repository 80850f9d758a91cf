/*
 * Drives the media viewer end to end after a login and sync. Each test opens a category, taps a
 * media tile and checks what the viewer shows for that kind of media. For most tiles it also
 * checks that viewing marked the media seen and logged an analytics event for it. open and view
 * chain the navigation, so one home activity can open several tiles in turn. Some tests first
 * change the stub server's media records with Screens.editServer, so the following sync picks up
 * the edited or added entries.
 */
package com.valnotix.adr.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.VideoView;
import com.pspdfkit.exceptions.InvalidPSPDFKitLicenseException;
import com.valnotix.adr.ContentTestBase;
import com.valnotix.adr.R;
import com.valnotix.adr.activities.ViewMediaActivity;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.util.StorageHelper;
import java.io.File;
import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

public class ViewMediaJobTest extends ContentTestBase {
    /**
     * Taps the category, waits until the wanted tile appears among its tiles, then opens that tile
     * through view.
     */
    private Activity open(Activity home, String category, String title) throws Exception {
        tap(home, category);
        waitUntil(category + "'s tiles", () -> shown(home, title) != null);
        return view(home, title);
    }

    private Activity view(Activity from, String title) throws Exception {
        tap(from, title);
        // peek only looks at the next started intent without taking it off the queue, so follow
        // can still pick it up.
        waitUntil("the viewer", () -> shadowOf(from).peekNextStartedActivity() != null);
        Activity viewer = follow(from, ViewMediaActivity.class).get();
        waitUntil("viewer idle", () -> true);
        return viewer;
    }

    /**
     * Both checks must hold: the stored media row is flagged seen, and at least one generic
     * analytics event carries this id as its "media_id" parameter. The id is compared as a string,
     * so 301 matches only the value "301".
     */
    private static boolean seenAndRecorded(int mediaId) {
        return DatabaseManager.getInstance().getMediaById(mediaId).isSeen() && DatabaseManager.getInstance().getGenericAnalyticEvents()
                .stream().anyMatch(e -> String.valueOf(mediaId).equals(e.getParameters().get("media_id")));
    }

    @Test
    public void imageWebsiteAndPdfFromACategory() throws Exception {
        Activity home = loginAndSync().get();
        waitUntil("Home", () -> shown(home, "Brochures") != null);
        Activity image = open(home, "Brochures", "Product photo");
        assertNotNull("image shown", ((ImageView) image.findViewById(R.id.ivImage)).getDrawable());
        assertTrue(seenAndRecorded(301));
        // Opens the next tile straight from home; the Brochures tiles are still listed there.
        Activity website = view(home, "Company website");
        String url = shadowOf((WebView) website.findViewById(R.id.wvWebView)).getLastLoadedUrl();
        // Any http or https URL passes; what matters is that the page loaded in the app's own
        // WebView.
        assertTrue("website loaded in the app: " + url, url != null && url.startsWith("http"));
        // The PDF screen needs a valid PSPDFKit licence, which the test lacks, so the licence
        // exception proves the PDF path was taken. fail runs only if nothing was thrown.
        try {
            view(home, "Product brochure");
            fail("a PDF opens only past the PDF SDK's licence check");
        } catch (InvalidPSPDFKitLicenseException expected) {
            // Media 310 is still marked seen and recorded although the viewer threw, so that
            // bookkeeping happens before the PDF screen opens.
            assertTrue(seenAndRecorded(310));
        }
    }

    @Test
    public void aYouTubeLinkEmbedsItsWholeVideoId() throws Exception {
        // Gives media 305 a short youtu.be link before the sync. The id holds an underscore and a
        // hyphen, so the assertion catches an id cut short at either character.
        Screens.editServer("{media: {305: {link: 'https://youtu.be/Ab_cD-12345', website: 'https://youtu.be/Ab_cD-12345'}}}");
        Activity home = loginAndSync().get();
        waitUntil("Home", () -> shown(home, "Brochures") != null);
        tap(home, "Brochures");
        waitUntil("Brochures' tiles", () -> shown(home, "Company website") != null);
        Activity website = view(home, "Company website");
        // The short link is rewritten into the embed form, keeping all eleven characters of the
        // id.
        assertEquals("https://www.youtube.com/embed/Ab_cD-12345", shadowOf((WebView) website.findViewById(R.id.wvWebView)).getLastLoadedUrl());
    }

    @Test
    public void audioAndVideoPlayStoredOrStreamedAndDocumentsGoToAnotherAppThroughTheFileProvider() throws Exception {
        // Strips media 302's tags and adds media 315 to category 202. Media 315 has
        // available_offline 0, so its file stays on the server.
        Screens.editServer("{media: {302: {tag_objects: []}, 315: {id: 315, title: 'Streamed clip', description: 'MP4 video', view: 'inline', thumb: true, available_offline: 0, _languages: ['en'],"
                + " file: {key: 'vid01', ext: 'mp4', path: '{BASE}/files/media', name: 'product-clip.mp4'}, categories: [{id: 202, sort: 3, page: 0}], tag_objects: []}}}");
        Activity home = loginAndSync().get();
        waitUntil("Home", () -> shown(home, "Videos & Audio") != null);
        Activity audio = open(home, "Videos & Audio", "Podcast episode");
        // Audio plays in the same VideoView used for video.
        assertTrue("audio plays", ((VideoView) audio.findViewById(R.id.vvVideoView)).isShown());
        VideoView video = view(home, "Product clip").findViewById(R.id.vvVideoView);
        // Media 302 was stored at sync under its file key plus extension, vid01.mp4, and plays
        // from that local path.
        File stored = new File(StorageHelper.getStorageDir(home), "vid01.mp4");
        assertTrue(stored.isFile());
        assertEquals(stored.getPath(), shadowOf(video).getVideoPath());
        // START means the viewer also called start on the VideoView, not just set its source.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertTrue(video.isShown() && seenAndRecorded(302));
        video = view(home, "Streamed clip").findViewById(R.id.vvVideoView);
        // Media 315 has no local copy, so its URI points at the stub server instead of a file.
        assertTrue("streamed: " + shadowOf(video).getVideoURIString(), shadowOf(video).getVideoURIString().startsWith("http://127.0.0.1:18765/"));
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // Back on home leaves the Videos & Audio category, after which the top level shows
        // Brochures again.
        home.onBackPressed();
        waitUntil("Home again", () -> shown(home, "Brochures") != null);
        tap(home, "Brochures");
        // Documents is a subcategory inside Brochures.
        waitUntil("subcategory", () -> shown(home, "Documents") != null);
        Activity text = open(home, "Documents", "Release notes");
        // A plain text document is not shown in the viewer but handed to another app. The hand-off
        // is an ACTION_VIEW intent carrying a content URI rather than a file path.
        Intent handedOn = shadowOf(text).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, handedOn.getAction());
        assertEquals("text/plain", handedOn.getType());
        assertEquals("content", handedOn.getData().getScheme());
        assertTrue(seenAndRecorded(306));
    }
}
