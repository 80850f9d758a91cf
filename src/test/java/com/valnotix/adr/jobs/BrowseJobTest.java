/*
 * Walks Home's category browsing. After login, the message-of-the-day dialog shows its HTML; the
 * group's categories appear but another group's do not. Tapping a category lists its tiles and a
 * subcategory, and opening a tile starts a viewer over Home. Views of both categories are recorded
 * as analytic events, and both Back and the breadcrumb return to the parent. count supports the
 * check that a label appears only once.
 */
package com.valnotix.adr.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.valnotix.adr.ContentTestBase;
import com.valnotix.adr.db.DatabaseManager;
import java.util.Arrays;
import java.util.stream.Collectors;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BrowseJobTest extends ContentTestBase {
    /**
     * Counts, depth first, the visible TextViews whose text equals the given text exactly; isShown
     * also needs visible ancestors, so hidden copies are not counted. A group with two matching
     * visible labels gives 2.
     */
    private static int count(android.view.View v, String text) {
        int n = v.isShown() && v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText()) ? 1 : 0;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) n += count(((android.view.ViewGroup) v).getChildAt(i), text);
        return n;
    }

    @Test
    public void homeShowsTheGroupsCategoriesAndTheirMediaAndSubcategories() throws Exception {
        Activity home = loginAndSync().get();
        waitUntil("Home's categories", () -> shown(home, "Brochures") != null);
        android.app.Dialog message = ShadowDialog.getLatestDialog();
        assertTrue("message of the day", message != null && message.isShowing());
        // The dialog's custom area holds a WebView as its first child; the check reads the data
        // last passed to loadData.
        assertEquals("New brochures are in the Sales Kit.", shadowOf((android.webkit.WebView) ((android.view.ViewGroup) message.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).getLastLoadData().data);
        message.dismiss();
        assertEquals("after the featured Brochures a separator line, not a second row", 1, count(home.getWindow().getDecorView(), "Videos & Audio"));
        assertNull("another group's category", shown(home, "Dealer Materials"));
        tap(home, "Brochures");
        waitUntil("the category's tiles", () -> shown(home, "Product photo") != null);
        assertNotNull(shown(home, "Product brochure"));
        tap(home, "Product photo");
        waitUntil("the media opened", () -> shadowOf(home).peekNextStartedActivity() != null);
        assertFalse("Home stays under the media", home.isFinishing());
        assertNotNull("subcategory", shown(home, "Documents"));
        tap(home, "Documents");
        waitUntil("the subcategory's tiles", () -> shown(home, "Release notes") != null);
        assertNotNull(shown(home, "Proposal template"));
        // Takes the distinct non-null category_name parameters in event order, so repeat views of
        // a category do not change the expected [Brochures, Documents].
        assertEquals("category views recorded", Arrays.asList("Brochures", "Documents"), DatabaseManager.getInstance()
                .getGenericAnalyticEvents().stream().map(e -> e.getParameters().get("category_name")).filter(n -> n != null).distinct().collect(Collectors.toList()));
        // Back from the subcategory must show the parent category's tiles again.
        home.onBackPressed();
        waitUntil("back in Brochures", () -> shown(home, "Product photo") != null);
        tap(home, "Documents");
        // The breadcrumb's text has two spaces on each side of ">" and must match exactly.
        waitUntil("breadcrumbs", () -> shown(home, "Brochures  >  ") != null);
        shown(home, "Brochures  >  ").performClick();
        waitUntil("Brochures from its breadcrumb", () -> shown(home, "Product photo") != null);
    }
}
