/*
 * Plays a category's slideshow by opening Brochures on Home and tapping Slideshow to start
 * MediaSlideShowActivity. The test then advances the main looper's clock to step through the items
 * one by one. The final step expects the PDF SDK's licence exception to be thrown out of the
 * looper.
 */
package com.valnotix.adr.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;
import com.pspdfkit.exceptions.InvalidPSPDFKitLicenseException;
import com.valnotix.adr.ContentTestBase;
import com.valnotix.adr.R;
import com.valnotix.adr.activities.MediaSlideShowActivity;
import java.time.Duration;
import org.junit.Test;

public class SlideshowJobTest extends ContentTestBase {
    @Test
    public void slideshowShowsTheImageAndWebBundleSkipsTheWebsiteAndStopsAtThePdfLicenceCheck() throws Exception {
        Activity home = loginAndSync().get();
        waitUntil("Home", () -> shown(home, "Brochures") != null);
        tap(home, "Brochures");
        waitUntil("the category's tiles", () -> shown(home, "Product photo") != null);
        tap(home, "Slideshow");
        MediaSlideShowActivity show = follow(home, MediaSlideShowActivity.class).get();
        // The intent carries the media ids in the order the show plays them, and the test checks
        // them exactly.
        assertArrayEquals(new int[] {301, 304, 305, 310, 0}, show.getIntent().getIntArrayExtra("mediaList"));
        assertNotNull("first item's thumbnail", show.findViewById(R.id.ivStartThumbnail));

        show.findViewById(R.id.ivSlideShowPlay).performClick();
        // A 10 ms idle lets the first item load after Play is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertNotNull("the image", ((ImageView) show.findViewById(R.id.ivImage)).getDrawable());
        // Five seconds of looper time move the show to its next item, the web bundle, whose
        // index.html is loaded into the WebView.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue("the web bundle next", ((android.webkit.WebView) show.findViewById(R.id.wvWebView)).getUrl().endsWith("/web01/index.html"));
        // The next step opens the PDF, which throws the licence exception out of idleFor; reaching
        // fail means that exception never came.
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the website is skipped (shown in no slideshow), the PDF is next
            fail("a PDF opens only past the PDF SDK's licence check");
        } catch (InvalidPSPDFKitLicenseException expected) { }
    }
}
