/*
 * Drives single sign-on end to end. The test launches the app, taps login and checks that the web
 * view loaded the configured SSO URL. It then plays the sign-in form's part itself: signInRedirect
 * posts the credentials straight to that page's endpoint and captures the 302 Location. That
 * address is handed to the web view client's shouldOverrideUrlLoading as if the page had
 * redirected there. Accepting the terms and picking a group must then start SyncActivity with two
 * accounts stored.
 */
package com.valnotix.adr.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import com.valnotix.adr.AppTestBase;
import com.valnotix.adr.R;
import com.valnotix.adr.db.DatabaseManager;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

/** Job 3: single sign-on; the login web view catches the sign-in page's redirect and logs in with its tokens. */
public class SsoJobTest extends AppTestBase {
    /** What the sign-in page answers when the user submits the form: the redirect with the tokens. */
    private static String signInRedirect(String ssoUrl) throws Exception {
        // The redirect target is everything after the first "redirect=" (9 being that marker's
        // length), so it must be the last query parameter; for "?a=1&redirect=cb" this gives "cb".
        String redirect = ssoUrl.substring(ssoUrl.indexOf("redirect=") + 9);
        // The form is posted to the SSO URL with its query cut off; without a '?' indexOf gives -1
        // and substring throws.
        HttpURLConnection post = (HttpURLConnection) new URL(ssoUrl.substring(0, ssoUrl.indexOf('?'))).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read here instead
        // of the connection moving on to the landing address.
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(("username=" + URLEncoder.encode(USER, "UTF-8") + "&password=" + PASSWORD + "&redirect="
                    + URLEncoder.encode(redirect, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(302, post.getResponseCode());
        return post.getHeaderField("Location");
    }

    @Test
    public void signInPageRedirectLogsInToEveryAccount() throws Exception {
        Activity login = launchApp(null).get();
        click(login, R.id.btnLogin);
        WebView web = login.findViewById(R.id.webView1);
        String ssoUrl = login.getString(R.string.ssoUrl);
        assertEquals(ssoUrl, shadowOf(web).getLastLoadedUrl());
        String landing = signInRedirect(ssoUrl);
        assertTrue(landing, landing.startsWith(login.getString(R.string.urlStartsWith) + "?token="));
        // The client is called directly because Robolectric's web view loads no pages; its boolean
        // result is not checked.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, landing);
        acceptTerms();
        pickGroup("Training");
        assertEquals(SyncActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, DatabaseManager.getInstance().getAccounts().size());
    }
}
