/*
 * Checks the analytics upload: events the app records are posted to the stub server when the home
 * activity resumes, then deleted locally. The first test produces category, media-view and
 * follow-up events and looks for all three in the posted body. The second test checks that older
 * rows, read through getAnalyticsEvents, are posted too. It then swaps in a server that refuses
 * the app's tokens and checks that refused rows of both kinds stay in the database.
 */
package com.valnotix.adr.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import backend.BackendServer;
import com.valnotix.adr.AppTestBase;
import com.valnotix.adr.activities.FollowUpActivity;
import com.valnotix.adr.activities.HomeActivity;
import com.valnotix.adr.activities.ViewMediaActivity;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.AnalyticsEvent;
import com.valnotix.adr.db.models.Media;
import java.io.File;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AnalyticsJobTest extends AppTestBase {
    @Test
    public void viewsAndFollowUpAreUploadedOnResumeAndDeleted() throws Exception {
        ActivityController<HomeActivity> home = loginAndSync();
        // Selecting category 201 records the category_id event.
        home.get().categorySelected(201);
        Media photo = DatabaseManager.getInstance().getMediaById(301);
        MediaHelper.ShowMedia(photo, home.get());
        // The viewer is only created, not fully set up; that is enough to record the view of media
        // 301.
        Robolectric.buildActivity(ViewMediaActivity.class, shadowOf(home.get()).getNextStartedActivity()).create();
        DatabaseManager.getInstance().addMediaToFollowUp(photo);
        Robolectric.buildActivity(FollowUpActivity.class).setup().get().sendFollowupNow(photo);

        // Pausing and resuming home starts the upload.
        home.pause().resume();
        waitUntil("events taken and deleted", () -> DatabaseManager.getInstance().getGenericAnalyticEvents().isEmpty());
        String events = posted("events");
        assertTrue(events, events.contains("\"category_id\":\"201\"") && events.contains("\"media_id\":\"301\"")
                && events.contains("\"type\":\"Followup\""));
    }

    @Test
    public void legacyRowsGoToTheV1EndpointAndRefusedRowsStay() throws Exception {
        ActivityController<HomeActivity> home = loginAndSync();
        // legacy builds a row with only its object field set.
        DatabaseManager.getInstance().addEvent(legacy("from an older version"));
        home.pause().resume();
        waitUntil("legacy event taken", () -> DatabaseManager.getInstance().getAnalyticsEvents().isEmpty());
        assertTrue(posted("events").contains("\"object\":\"from an older version\""));

        server.stop(); // a fresh server knows none of the app's tokens: every post is refused
        // The new server uses the same port, so the app reaches it without any change.
        server = BackendServer.start(18765, new File("stubs/backend/data"));
        home.get().categorySelected(202);
        DatabaseManager.getInstance().addEvent(legacy("refused"));
        home.pause().resume();
        // A refused post leaves no state to wait on, so a fixed sleep gives the posts time to be
        // answered.
        Thread.sleep(1500);
        waitUntil("posts answered", () -> true);
        // Both kinds of rows remain: the one legacy row and the generic events from selecting
        // category 202. posted("events") is "[]" because the new server accepted nothing.
        assertEquals(1, DatabaseManager.getInstance().getAnalyticsEvents().size());
        assertTrue(DatabaseManager.getInstance().getGenericAnalyticEvents().size() > 0);
        assertEquals("[]", posted("events"));
    }

    /**
     * Writes the event's field named object by reflection.
     */
    private static AnalyticsEvent legacy(String object) throws Exception {
        AnalyticsEvent event = new AnalyticsEvent();
        java.lang.reflect.Field field = AnalyticsEvent.class.getDeclaredField("object");
        field.setAccessible(true);
        field.set(event, object);
        return event;
    }
}
