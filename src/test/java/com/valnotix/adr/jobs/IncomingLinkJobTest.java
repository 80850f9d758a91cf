/*
 * Drives VIEW intents with the x-appdataroom scheme into IncomingUrlActivity under Robolectric and
 * checks where each link lands. A media link starts ViewMediaActivity, which loads its web
 * bundle's index.html with two JavaScript bridges. A category link shows that category's tiles
 * inside the link screen itself. openLink builds the link screen from one intent. throughTheLogin
 * covers the case with no session: the link screen first starts AuthenticationActivity and shows
 * content only after the sync's result is handed back to it. Every test but the fresh-install one
 * logs in and syncs first.
 */
package com.valnotix.adr.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import com.valnotix.adr.ContentTestBase;
import com.valnotix.adr.R;
import com.valnotix.adr.activities.AuthenticationActivity;
import com.valnotix.adr.activities.HomeActivity;
import com.valnotix.adr.activities.IncomingUrlActivity;
import com.valnotix.adr.activities.ViewMediaActivity;
import org.junit.Test;
import com.valnotix.adr.activities.SyncActivity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class IncomingLinkJobTest extends ContentTestBase {
    /**
     * Runs the link screen through its full create, start and resume setup, so it has acted on the
     * intent before the test inspects it; only the activity is returned, not its controller.
     */
    private static Activity openLink(String link) {
        return Robolectric.buildActivity(IncomingUrlActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
    }

    @Test
    public void mediaLinkOpensTheWebBundleFromItsUnzippedIndexWithItsBridges() throws Exception {
        loginAndSync();
        Activity link = openLink("x-appdataroom://open/media?mediaId=304");
        // A media link shows nothing itself; the wait ends once the link screen has started
        // another activity, and peek leaves that started intent in place.
        waitUntil("the viewer", () -> shadowOf(link).peekNextStartedActivity() != null);
        Activity viewer = follow(link, ViewMediaActivity.class).get();
        waitUntil("viewer idle", () -> true);
        // The viewer's WebView must last have loaded a URL ending in index.html; a null URL fails
        // the assertion rather than throwing.
        String url = shadowOf((WebView) viewer.findViewById(R.id.wvWebView)).getLastLoadedUrl();
        assertTrue("web bundle's index.html loaded: " + url, url != null && url.endsWith("index.html"));
        WebView web = viewer.findViewById(R.id.wvWebView);
        // Both names must be registered as JavaScript interfaces on the same WebView; a missing
        // one makes getJavascriptInterface return null.
        assertNotNull(shadowOf(web).getJavascriptInterface("AndroidCall"));
        assertNotNull(shadowOf(web).getJavascriptInterface("appInterface"));
    }

    @Test
    public void categoryLinkShowsItsTilesAndSubcategories() throws Exception {
        loginAndSync();
        Activity link = openLink("x-appdataroom://open/category?categoryId=201");
        // The category's tiles load asynchronously, so the first tile is waited for before the
        // subcategory entry is checked beside it.
        waitUntil("the category's tiles", () -> shown(link, "Product photo") != null);
        assertNotNull("subcategory", shown(link, "Documents"));
        // The subcategory opens inside the same link screen, which is why the next wait still
        // reads from link.
        tap(link, "Documents");
        waitUntil("the subcategory's tiles", () -> shown(link, "Release notes") != null);
    }

    @Test
    public void categoryLinkTileThumbnailOpensTheMedia() throws Exception {
        loginAndSync();
        Activity link = openLink("x-appdataroom://open/category?categoryId=201");
        waitUntil("the category's tiles", () -> shown(link, "Product photo") != null);
        View tile = shown(link, "Product photo");
        while (tile.findViewById(R.id.ivMediaTileThumbnail) == null) tile = (View) tile.getParent();
        tile.findViewById(R.id.ivMediaTileThumbnail).performClick();
        waitUntil("the viewer", () -> shadowOf(link).peekNextStartedActivity() != null);
        follow(link, ViewMediaActivity.class);
        tile.findViewById(R.id.mediaTileLayout).performClick(); // the tile itself opens it too, and the link screen stays
        waitUntil("the viewer again", () -> shadowOf(link).peekNextStartedActivity() != null);
        assertFalse(link.isFinishing());
    }

    @Test
    public void loggedOutTheLoginComesFirstThenTheLinkIsFollowed() throws Exception {
        HomeActivity home = loginAndSync().get();
        // Logging out from Home starts the login screen, so no session remains when the link is
        // opened.
        home.doLogout();
        assertEquals(AuthenticationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // false here: unlike the fresh install below, this login is not expected to ask for the
        // terms.
        ActivityController<IncomingUrlActivity> link = throughTheLogin("x-appdataroom://open/category?categoryId=203", false);
        waitUntil("the linked category's tiles", () -> shown(link.get(), "Release notes") != null);
    }

    @Test
    public void onAFreshInstallTheLoginComesFirstThenTheLinkedMediaOpens() throws Exception {
        // true: with no earlier login the terms question is expected during this login.
        ActivityController<IncomingUrlActivity> link = throughTheLogin("x-appdataroom://open/media?mediaId=304", true);
        waitUntil("the viewer", () -> shadowOf(link.get()).peekNextStartedActivity() != null);
        follow(link.get(), ViewMediaActivity.class);
    }

    /** Opens the link while no one is logged in, logs in on the login screen it starts, and returns the link's screen once the sync hands the link back. */
    private ActivityController<IncomingUrlActivity> throughTheLogin(String uri, boolean termsAsked) throws Exception {
        // setup runs the link screen's whole launch; with no session it starts the login screen
        // instead of showing content.
        ActivityController<IncomingUrlActivity> link = Robolectric.buildActivity(IncomingUrlActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup();
        Intent login = shadowOf(link.get()).getNextStartedActivity();
        assertEquals(AuthenticationActivity.class.getName(), login.getComponent().getClassName());
        // The link screen goes to the background while the login and sync run, as it would behind
        // the login screen on a device.
        link.pause().stop();
        ActivityController<SyncActivity> sync = loginUntilSynced(Robolectric.buildActivity(AuthenticationActivity.class, login).setup().get(), USER, PASSWORD, termsAsked);
        // The sync must finish with result code 4; that code and the sync's result data are
        // exactly what the link screen receives below.
        assertEquals("the sync hands the link back", 4, shadowOf(sync.get()).getResultCode());
        // The login passed its reply target on to the sync, so Android gives the sync's result to the link's screen.
        assertTrue((sync.getIntent().getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        // Android delivers an activity result after restart and before resume, so the calls keep
        // that order; the login intent serves as the request that the result answers.
        link.restart();
        shadowOf(link.get()).receiveResult(login, 4, shadowOf(sync.get()).getResultIntent());
        link.resume();
        return link;
    }
}
