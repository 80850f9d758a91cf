/*
 * Checks the What's new screen. After login and sync it lists unseen media such as the product
 * photo, and tapping Clear new marks the listed media seen, checked here on media 301 and 306.
 */
package com.valnotix.adr.jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.valnotix.adr.ContentTestBase;
import com.valnotix.adr.activities.WhatsNewActivity;
import com.valnotix.adr.db.DatabaseManager;
import org.junit.Test;

public class WhatsNewJobTest extends ContentTestBase {
    @Test
    public void whatsNewListsUnseenMediaAndClearNewMarksThemSeen() throws Exception {
        Activity home = loginAndSync().get();
        waitUntil("Home", () -> shown(home, "What's new") != null);
        tap(home, "What's new");
        Activity whatsNew = follow(home, WhatsNewActivity.class).get();
        waitUntil("unseen media", () -> shown(whatsNew, "Product photo") != null);
        tap(whatsNew, "Clear new");
        // The wait covers 301 only; once it passes, 306 is expected to be seen as well.
        waitUntil("all seen", () -> DatabaseManager.getInstance().getMediaById(301).isSeen());
        assertTrue(DatabaseManager.getInstance().getMediaById(306).isSeen());
    }
}
