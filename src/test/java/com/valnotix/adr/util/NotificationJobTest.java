/*
 * Checks push notifications end to end against the stub server. It covers device registration at
 * login and on a new token, fetching the notification list when a push arrives, and the system
 * notification that follows. It also checks the unseen count on the bell badge and the
 * notification centre the notification opens. A push carrying a url opens that link instead. A
 * token that arrives before login is only kept in the session, and it is posted once login
 * registers the device.
 */
package com.valnotix.adr.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.google.firebase.messaging.RemoteMessage;
import com.valnotix.adr.AppTestBase;
import com.valnotix.adr.R;
import com.valnotix.adr.activities.BaseFragmentContainerActivity;
import com.valnotix.adr.activities.HomeActivity;
import com.valnotix.adr.activities.NotificationActivity;
import com.valnotix.adr.db.DatabaseManager;
import java.lang.reflect.Field;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NotificationJobTest extends AppTestBase {
    @Test
    public void pushFetchesListNotifiesAndOpensTheCentre() throws Exception {
        HomeActivity home = loginAndSync().get();
        // The registration made at login carries a user_id.
        waitUntil("device registered at login", () -> posted("devices").contains("\"user_id\""));
        FirebaseMessagingService service = Robolectric.setupService(FirebaseMessagingService.class);
        service.onNewToken("push-token-1");
        waitUntil("new token registered", () -> posted("devices").contains("push-token-1"));

        // This push has no url, so it leads to the centre. Receiving it fetches the list: two
        // notifications, one of them unseen.
        service.onMessageReceived(push(null));
        waitUntil("list fetched", () -> DatabaseManager.getInstance().getNotifications().size() == 2);
        waitUntil("bell on Home counts the unseen one", () -> "1".contentEquals(badge(home).getText()));
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New brochure", shadowOf(shown).getContentTitle().toString());

        // The notification's saved intent reopens HomeActivity, which then starts the centre.
        HomeActivity opened = Robolectric.buildActivity(HomeActivity.class, shadowOf(shown.contentIntent).getSavedIntent()).setup().get();
        waitUntil("centre opened", () -> shadowOf(opened).peekNextStartedActivity() != null);
        NotificationActivity centre = follow(opened, NotificationActivity.class).get();
        assertEquals("1", badge(centre).getText().toString());

        // Tapping the Content update row opens its content with ACTION_VIEW and marks it seen, so
        // the count drops to 0 and the badge is hidden.
        View row = entry(centre, "Content update");
        row.performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(centre).getNextStartedActivity().getAction());
        assertEquals(0, DatabaseManager.getInstance().getNewNotificationCount());
        assertEquals(View.GONE, badge(centre).getVisibility());
    }

    @Test
    public void pushWithLinkOpensTheLinkAndTokenBeforeLoginIsOnlyKept() throws Exception {
        // No account is selected yet, so a new token can only be stored.
        Activity login = launchApp(null).get();
        FirebaseMessagingService service = Robolectric.setupService(FirebaseMessagingService.class);
        service.onNewToken("early-token");
        assertEquals("early-token", DatabaseManager.getInstance().getSession().getFcmDeviceToken());
        // Nothing changes when nothing is posted, so a fixed sleep gives a post time to arrive
        // before checking that it did not.
        Thread.sleep(300);
        assertFalse("no account selected: nothing posted", posted("devices").contains("early-token"));
        // The login screen is finished before loginAndSync runs its own login.
        login.finish();

        HomeActivity home = loginAndSync().get();
        waitUntil("kept token registered at login", () -> posted("devices").contains("early-token"));
        // With a url in the push, its notification opens the link rather than the centre.
        service.onMessageReceived(push(server.baseUrl() + "/files/media/pdf01.pdf"));
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent open = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        HomeActivity opened = Robolectric.buildActivity(HomeActivity.class, open).setup().get();
        waitUntil("link opened", () -> shadowOf(opened).peekNextStartedActivity() != null);
        Intent link = shadowOf(opened).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString().endsWith("/files/media/pdf01.pdf"));
    }

    /**
     * Builds a message in the form Firebase delivers it: the gcm.n. keys carry the notification's
     * title and body. url is an app data field, added only when given.
     */
    private static RemoteMessage push(String url) {
        Bundle data = new Bundle();
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "New brochure");
        data.putString("gcm.n.body", "The product brochure was updated.");
        if (url != null) data.putString("url", url);
        return new RemoteMessage(data);
    }


    /**
     * The badge is inside the action view of the notifications menu item. The menu is a private
     * field of BaseFragmentContainerActivity, so it is read by reflection. A reflection failure
     * becomes an AssertionError and fails the test.
     */
    private static TextView badge(Activity activity) {
        try {
            Field field = BaseFragmentContainerActivity.class.getDeclaredField("menu");
            field.setAccessible(true);
            Menu menu = (Menu) field.get(activity);
            return menu.findItem(R.id.menu_notifications).getActionView().findViewById(R.id.tvNewNotificationCount);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Asks the adapter for each row's view rather than the list's children, so the match does not
     * depend on which rows are laid out. It fails the test if no row has the subject.
     */
    private static View entry(Activity centre, String subject) {
        ListView list = centre.findViewById(R.id.notificationsListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView title = row.findViewById(R.id.tvNotificationSubject);
            if (title != null && subject.contentEquals(title.getText())) return row;
        }
        throw new AssertionError("no notification " + subject);
    }
}
