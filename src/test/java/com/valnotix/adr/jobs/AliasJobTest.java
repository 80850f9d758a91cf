/*
 * Checks that the alias field, filled with the user's zip code, filters Documents' media by
 * region. Typing a zip and pressing Done reloads the tiles and shows a West-only sheet for 94105.
 * A zip that no region has hides the region-tagged sheet but keeps untagged media. Tapping the
 * phone number must start a dial intent whose number begins with +1.
 */
package com.valnotix.adr.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import com.valnotix.adr.ContentTestBase;
import com.valnotix.adr.R;
import org.junit.Test;

public class AliasJobTest extends ContentTestBase {
    @Test
    public void aNewZipCodeShowsTheMediaOfItsRegion() throws Exception {
        Activity home = loginAndSync().get();
        waitUntil("Home", () -> shown(home, "Brochures") != null);
        tap(home, "Brochures");
        waitUntil("subcategory", () -> shown(home, "Documents") != null);
        tap(home, "Documents");
        waitUntil("Documents' tiles", () -> shown(home, "Proposal template") != null);
        assertNotNull("the user's zip code is the alias", shown(home, "10001"));
        assertNull("a West-only sheet", shown(home, "Price list"));
        EditText alias = home.findViewById(R.id.etAlias);
        alias.setText("94105");
        // Sending IME_ACTION_DONE plays the keyboard's Done key; the tiles are expected to change
        // only after it.
        alias.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitUntil("the West sheet", () -> shown(home, "Price list") != null);
        assertNotNull(shown(home, "94105"));
        alias.setText("99999"); // no region has it: tagged media are hidden, untagged ones stay
        alias.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitUntil("no region's sheet", () -> shown(home, "Price list") == null);
        assertNotNull(shown(home, "Proposal template"));
        home.findViewById(R.id.tvPhoneNumber).performClick();
        String dialled = shadowOf(home).getNextStartedActivity().getData().toString();
        // The number must start with "+1" and contain no further plus sign.
        assertTrue(dialled, dialled.matches("tel:\\+1[^+]*"));
    }
}
