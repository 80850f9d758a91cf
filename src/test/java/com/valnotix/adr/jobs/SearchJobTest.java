/*
 * Drives search from Home: the toolbar's search item opens SearchActivity, a typed title gives the
 * first results, and going back to the tag list to add a tag narrows them.
 */
package com.valnotix.adr.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.valnotix.adr.ContentTestBase;
import com.valnotix.adr.R;
import com.valnotix.adr.activities.SearchActivity;
import org.junit.Test;

public class SearchJobTest extends ContentTestBase {
    @Test
    public void searchByTitleThenNarrowByTag() throws Exception {
        Activity home = loginAndSync().get();
        waitUntil("Home", () -> shown(home, "Brochures") != null);
        ((android.widget.Toolbar) home.findViewById(home.getResources().getIdentifier("action_bar", "id", "android"))).getMenu().performIdentifierAction(R.id.menu_search, 0);
        Activity search = follow(home, SearchActivity.class).get();
        type(search, R.id.search_bar, "product");
        click(search, R.id.tvSearch);
        waitUntil("title results", () -> shown(search, "Product brochure") != null);
        assertNotNull(shown(search, "Product photo"));
        assertNull(shown(search, "Release notes"));
        search.findViewById(R.id.back_button).performClick();
        waitUntil("tags", () -> shown(search, "Featured") != null);
        tap(search, "Featured");
        click(search, R.id.tvSearch);
        // "Product brochure" disappearing shows that the tag is applied together with the typed
        // title, while "Product photo" still matches both.
        waitUntil("title and tag results", () -> shown(search, "Product brochure") == null);
        assertNotNull(shown(search, "Product photo"));
    }
}
