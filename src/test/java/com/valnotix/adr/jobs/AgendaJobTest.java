/*
 * Exercises agenda editing against the stub server. Tiles go into agendas through the tile's
 * corner menu, a further agenda is made on the agenda screen, one is dragged to the top and
 * another deleted. Each step is checked both in the local database (titles, pending-send list) and
 * in the server's own state read through serverState. The other tests check that the agenda list
 * is on the fragment back stack exactly once, and that a change made offline stays pending until
 * the network returns, while a stopped server logs the user out and leaves the change pending.
 */
package com.valnotix.adr.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valnotix.adr.AppTestBase;
import com.valnotix.adr.R;
import com.valnotix.adr.activities.AgendaActivity;
import com.valnotix.adr.activities.HomeActivity;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.Agenda;
import com.valnotix.adr.util.Localizer;
import com.valnotix.adr.widgets.dslv.DragSortListView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** Job 16: agendas built from the app's start, each change posted to the server; shared agendas appear. */
public class AgendaJobTest extends AppTestBase {
    @Test
    public void buildReorderDeleteAndSeeSharedAgendas() throws Exception {
        HomeActivity home = loginAndSync().get();
        Screens.tapText(home, "Brochures");
        waitUntil("media tiles", () -> Screens.findText("Product brochure") != null);
        addToAgenda("Product photo", null);         // a new agenda named in the dialog
        addToAgenda("Product brochure", "Visit plan"); // the agenda picked from the dialog's list

        Screens.tapText(home, Localizer.Localize(Localizer.Keys.AgendasTitle));
        follow(home, AgendaActivity.class);
        waitUntil("agenda list", () -> Screens.findText("Visit plan") != null);
        Screens.tap(Screens.find(R.id.linearFragmentContainer_btnPlus));
        waitUntil("new agenda popup", () -> Screens.find(R.id.etAgendaTitle) != null);
        ((EditText) Screens.find(R.id.etAgendaTitle)).setText("Trade show");
        Screens.tap(Screens.find(R.id.add));
        // The first addToAgenda created "Visit plan" holding 301 and the second appended 310, so
        // the server must list exactly [301, 310] in that order.
        waitUntil("both agendas on the server", () -> serverAgenda("Trade show") != null
                && media(serverAgenda("Visit plan")).equals(List.of(301, 310)));

        Screens.tap(Screens.find(R.id.linearFragmentContainer_btnRight)); // Edit
        ListView list = Screens.find(DragSortListView.class);
        // Dragging needs a laid-out handle, so this waits for both rows and a visible arrow on the
        // second row.
        waitUntil("drag handles", () -> list.getChildCount() == 2 && list.getChildAt(1).findViewById(R.id.ivArrow).isShown());
        // Row 1 is dragged by its arrow handle to position 0, which turns the expected order into
        // "Trade show", "Visit plan".
        Screens.drag(list, 1, R.id.ivArrow, 0);
        // The order counts as saved only once the titles match, the network is idle and nothing is
        // left in getAgendasForSending.
        waitUntil("new order saved and posted", () -> titles().equals(List.of("Trade show", "Visit plan"))
                && Screens.networkIdle() && DatabaseManager.getInstance().getAgendasForSending().isEmpty());
        Thread.sleep(500); // the second agenda's answer, which rewrites both rows, comes in last
        // Pressing needs a measured view, so this waits until row 1 again shows "Visit plan" and
        // its delete icon has a width.
        waitUntil("rows redrawn", () -> Screens.findText(list.getChildAt(1), "Visit plan") != null
                && list.getChildAt(1).findViewById(R.id.ivDelete).getWidth() > 0);
        Screens.press(list, 1, R.id.ivDelete);
        waitUntil("deleted on the server", () -> serverAgenda("Visit plan") == null);
        // After the server drops the agenda, the local list must hold only the remaining one.
        assertEquals(List.of("Trade show"), titles());

        Screens.tapText(Localizer.Localize(Localizer.Keys.SHARED_AGENDAS_BUTTON));
        waitUntil("shared agenda listed", () -> Screens.findText("Standard sales pitch") != null);
    }

    @Test
    public void agendaListIsStackedOnceSoBackOpensTheMenu() throws Exception {
        HomeActivity home = loginAndSync().get();
        Screens.tapText(home, Localizer.Localize(Localizer.Keys.AgendasTitle));
        AgendaActivity agendas = follow(home, AgendaActivity.class).get();
        // The list is ready when the loading bar is gone and at least one fragment is on the back
        // stack.
        waitUntil("agenda list", () -> agendas.findViewById(R.id.pbLoading).getVisibility() == View.GONE
                && agendas.getSupportFragmentManager().getBackStackEntryCount() > 0);
        // The pause lets any later loads start, so that a second push of the list would show up in
        // the count below.
        Thread.sleep(1000);
        waitUntil("loads ended", () -> agendas.findViewById(R.id.pbLoading).getVisibility() == View.GONE);
        assertEquals(1, agendas.getSupportFragmentManager().getBackStackEntryCount());
    }

    /**
     * Offline, a change waits and is posted by the 5 s retry once the device is back online; a post the server
     * does not take (backend down) logs the user out and the change stays flagged for the next post.
     */
    @Test
    public void changeMadeOfflineIsPostedOnceOnlineAgain() throws Exception {
        HomeActivity home = loginAndSync().get();
        // The connected network info is kept so it can be restored later; the active one is then
        // swapped for a disconnected Wi-Fi network.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) home.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.DISCONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.DISCONNECTED));
        Screens.tapText(home, "Brochures");
        waitUntil("media tiles", () -> Screens.findText("Product brochure") != null);
        addToAgenda("Product photo", null);
        // The sleep is longer than one retry period, so at least one retry happens while offline.
        Thread.sleep(6000);
        waitUntil("still pending", () -> Screens.networkIdle());
        // "Visit plan" is the name addToAgenda types when no existing agenda is given; it must not
        // have reached the server.
        assertEquals(null, serverAgenda("Visit plan"));
        assertEquals(1, DatabaseManager.getInstance().getAgendasForSending().size());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Only the photo (301) was added, so once online the retry must post exactly [301].
        waitUntil("posted by the retry", () -> media(serverAgenda("Visit plan")).equals(List.of(301)));
        waitUntil("no longer pending", () -> DatabaseManager.getInstance().getAgendasForSending().isEmpty());

        // With the server stopped the next post fails, which is expected to start
        // AuthenticationActivity and clear the logged-in flag.
        server.stop();
        addToAgenda("Product brochure", "Visit plan");
        waitUntil("logged out", () -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(com.valnotix.adr.activities.AuthenticationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(false, DatabaseManager.getInstance().getSession().getLoggedIn());
        assertEquals(1, DatabaseManager.getInstance().getAgendasForSending().size());
        server = null;
    }

    /** The tile's corner menu "Add to agenda", then a new agenda of that name or the existing one picked. */
    static void addToAgenda(String tileTitle, String existing) throws Exception {
        // Climbs from the title's text view through its parents to the first one that holds the
        // corner icon; if none does, getParent eventually yields null and the loop throws.
        View tile = Screens.findText(tileTitle);
        while (tile.findViewById(R.id.ivMediaTileCorner) == null) tile = (View) tile.getParent();
        Screens.tap(tile.findViewById(R.id.ivMediaTileCorner));
        Screens.tapMenu(Localizer.Localize(Localizer.Keys.AddToAgendaButton));
        waitUntil("agenda dialog", () -> Screens.find(R.id.lvAgendas) != null);
        // Passing null always creates an agenda titled "Visit plan", whatever the tile is;
        // otherwise the row with that title is tapped once it appears.
        if (existing == null) {
            ((EditText) Screens.find(R.id.etAgendaTitle)).setText("Visit plan");
            Screens.tap(Screens.find(R.id.add));
        } else {
            waitUntil("agenda row", () -> Screens.findText(existing) != null);
            Screens.tapText(existing);
        }
        // Waiting for the dialog to close keeps the next step from racing it.
        waitUntil("dialog closed", () -> Screens.find(R.id.lvAgendas) == null);
    }

    /**
     * Titles come in the order getLocalAgendas(null) returns them, which the tests compare against
     * the expected display order.
     */
    private static List<String> titles() {
        List<String> out = new ArrayList<>();
        for (Agenda a : DatabaseManager.getInstance().getLocalAgendas(null)) out.add(a.getTitle());
        return out;
    }

    /**
     * Returns the first server agenda whose name matches exactly, or null. An IOException is
     * rethrown as AssertionError, so callers, including waitUntil conditions, need no throws
     * clause.
     */
    private static JsonObject serverAgenda(String name) {
        try {
            for (JsonElement a : serverState("agendas")) if (name.equals(a.getAsJsonObject().get("name").getAsString())) return a.getAsJsonObject();
            return null;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Media ids come in server order. A null agenda gives an empty list, so a wait comparing
     * against List.of(301) keeps polling until the agenda exists.
     */
    private static List<Integer> media(JsonObject agenda) {
        List<Integer> out = new ArrayList<>();
        if (agenda != null) for (JsonElement m : agenda.getAsJsonArray("media")) out.add(m.getAsInt());
        return out;
    }
}
