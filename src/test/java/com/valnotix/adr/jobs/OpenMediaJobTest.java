/*
 * Registers an image viewer for content URIs, logs in, and opens a stored PNG through its tile's
 * Open in menu. The single app offered is picked, and the intent Home starts must be a VIEW of a
 * content URI under the app's FileProvider authority, ending in .png and typed image/png.
 */
package com.valnotix.adr.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import com.valnotix.adr.AppTestBase;
import com.valnotix.adr.activities.HomeActivity;
import com.valnotix.adr.util.Localizer;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 33: a stored media file opened in another app from its tile's menu, through a content URI. */
public class OpenMediaJobTest extends AppTestBase {
    @Test
    public void openStoredImageInViewerApp() throws Exception {
        ComponentName viewer = new ComponentName("com.example.gallery", "com.example.gallery.View");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The filter accepts only image types on content URIs, so the viewer is offered only when
        // the media is shared that way.
        filter.addDataType("image/*");
        filter.addDataScheme("content");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, filter);

        shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png"); // as a device knows it
        Screens.forgetFileProviderRoots();
        HomeActivity home = loginAndSync().get();
        Screens.tapText(home, "Brochures");
        waitUntil("media tiles", () -> Screens.findText("Product photo") != null);
        FollowUpJobTest.tileMenu("Product photo", Localizer.Localize(Localizer.Keys.OpenInButton));
        // Exactly one row is expected in the open-in list: the viewer registered above.
        waitUntil("open-in list", () -> shownDialog() != null && shownDialog().getListView().getChildCount() == 1);
        android.widget.ListView apps = shownDialog().getListView();
        apps.performItemClick(apps.getChildAt(0), 0, 0);

        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(String.valueOf(view.getData()), "content".equals(view.getData().getScheme()));
        assertEquals(home.getString(com.valnotix.adr.R.string.authorities), view.getData().getAuthority()); // the app's FileProvider
        assertTrue(view.getData().getLastPathSegment().endsWith(".png"));
        // image/png matches the png extension mapping added above.
        assertEquals("image/png", view.getType());
    }
}
