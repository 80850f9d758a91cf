package com.valnotix.adr.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import com.valnotix.adr.ContentTestBase;
import com.valnotix.adr.R;
import com.valnotix.adr.activities.AuthenticationActivity;
import com.valnotix.adr.activities.IncomingUrlActivity;
import com.valnotix.adr.activities.ViewMediaActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import com.valnotix.adr.db.DatabaseManager;

public class IncomingLinkJobTest extends ContentTestBase {
    private static Activity openLink(String link) {
        return Robolectric.buildActivity(IncomingUrlActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
    }

    @Test
    public void mediaLinkOpensTheWebBundleFromItsUnzippedIndexWithItsBridges() throws Exception {
        loginAndSync();
        Activity link = openLink("x-appdataroom://open/media?mediaId=304");
        waitUntil("the viewer", () -> shadowOf(link).peekNextStartedActivity() != null);
        Activity viewer = follow(link, ViewMediaActivity.class).get();
        waitUntil("viewer idle", () -> true);
        String url = shadowOf((WebView) viewer.findViewById(R.id.wvWebView)).getLastLoadedUrl();
        assertTrue("web bundle's index.html loaded: " + url, url != null && url.endsWith("index.html"));
        WebView web = viewer.findViewById(R.id.wvWebView);
        assertNotNull(shadowOf(web).getJavascriptInterface("AndroidCall"));
        assertNotNull(shadowOf(web).getJavascriptInterface("appInterface"));
    }

    @Test
    public void categoryLinkShowsItsTilesAndSubcategories() throws Exception {
        loginAndSync();
        Activity link = openLink("x-appdataroom://open/category?categoryId=201");
        waitUntil("the category's tiles", () -> shown(link, "Product photo") != null);
        assertNotNull("subcategory", shown(link, "Documents"));
        tap(link, "Documents");
        waitUntil("the subcategory's tiles", () -> shown(link, "Release notes") != null);
    }

    @Test
    public void loggedOutTheLoginComesFirstWithTheLink() throws Exception {
        DatabaseManager.init(RuntimeEnvironment.getApplication()); // as AppDataRoom.onCreate at process start
        Activity loggedOut = openLink("x-appdataroom://open/category?categoryId=201");
        Intent login = shadowOf(loggedOut).getNextStartedActivity();
        assertEquals(AuthenticationActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("incURL", false));
        assertEquals("/category", login.getData().getPath());
    }
}
