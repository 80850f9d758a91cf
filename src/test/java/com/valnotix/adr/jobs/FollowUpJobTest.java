/*
 * Checks the follow-up list. The first test registers a fake mail app, adds two tiles through
 * their corner menus, removes one on the follow-up screen, and sends the rest; the chooser's
 * wrapped mail intent must name only the remaining tile and target the fake app. The second test
 * adds a tour through the tour page's JavaScript bridge and a shared agenda with its category
 * media. It then follows the side menu's follow-up badge from 7 to 6 to 0 as the tour is deleted
 * and the list is cleared. followUpBadge, installApp, corner and tileMenu are helpers shared by
 * the tests.
 */
package com.valnotix.adr.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import com.valnotix.adr.AppTestBase;
import com.valnotix.adr.R;
import com.valnotix.adr.activities.FollowUpActivity;
import com.valnotix.adr.activities.HomeActivity;
import com.valnotix.adr.util.Localizer;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 18: follow-up materials collected from tiles, one removed, the rest sent through a mail app. */
public class FollowUpJobTest extends AppTestBase {
    @Test
    public void collectRemoveAndSendThroughMailApp() throws Exception {
        installApp("com.example.mail", "Mail", "text/html", "text/plain");
        HomeActivity home = loginAndSync().get();
        Screens.tapText(home, "Brochures");
        waitUntil("media tiles", () -> Screens.findText("Product brochure") != null);
        tileMenu("Product photo", Localizer.Localize(Localizer.Keys.AddToFollowupButton));
        tileMenu("Product brochure", Localizer.Localize(Localizer.Keys.AddToFollowupButton));

        Screens.tapText(home, Localizer.Localize(Localizer.Keys.FollowUpTitle));
        FollowUpActivity followUp = follow(home, FollowUpActivity.class).get();
        waitUntil("follow-up tiles", () -> Screens.findText(followUp.getWindow().getDecorView(), "Product photo") != null);
        // On the follow-up screen, tapping a tile's corner icon removes the tile directly, without
        // a menu.
        Screens.tap(corner("Product photo"));
        waitUntil("tile removed", () -> Screens.findText(followUp.getWindow().getDecorView(), "Product photo") == null
                && Screens.findText(followUp.getWindow().getDecorView(), "Product brochure") != null);

        // The right header button opens a menu whose send item starts a chooser that wraps the
        // mail intent.
        Screens.tap(followUp, R.id.linearFragmentContainer_btnRight);
        Screens.tapMenu(Localizer.Localize(Localizer.Keys.SendFollowupDropDown));
        Intent chooser = shadowOf(followUp).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String body = String.valueOf(mail.getCharSequenceExtra(Intent.EXTRA_TEXT));
        assertTrue(body, body.contains("Product brochure"));
        assertFalse(body, body.contains("Product photo"));
        // Only the fake app registered by installApp offers ACTION_SEND here, so the mail intent
        // targets its package.
        assertEquals("com.example.mail", mail.getPackage());
    }

    /** A tour (category) and a shared agenda's media go to follow-up; the side menu's badge counts them; the tour is removed, Clear empties the rest. */
    @Test
    public void tourAndAgendaAddedCountedThenCleared() throws Exception {
        HomeActivity home = loginAndSync().get();
        androidx.recyclerview.widget.RecyclerView categories = Screens.find(androidx.recyclerview.widget.RecyclerView.class);
        // RecyclerView binds only rows near the screen, so it is scrolled to the last category
        // before the tour's tile is looked for.
        categories.scrollToPosition(categories.getAdapter().getItemCount() - 1);
        waitUntil("tour's tile", () -> Screens.findText("Product Tour") != null);
        Screens.tapText(home, "Product Tour");
        com.valnotix.adr.activities.VPTActivity tour = follow(home, com.valnotix.adr.activities.VPTActivity.class).get();
        android.webkit.WebView web = Screens.find(android.webkit.WebView.class);
        // The object registered under "JSInterface" is fetched and called the way the page's
        // script would call it.
        com.valnotix.adr.util.VPTJavascriptInterface bridge = (com.valnotix.adr.util.VPTJavascriptInterface) shadowOf(web).getJavascriptInterface("JSInterface");
        // The message asks for addVPTToFollowup with the tour's URL and gives callback ids s1 and
        // e1, which the app echoes back in the script it evaluates.
        bridge.postMessage("{\"methodName\":\"addVPTToFollowup\",\"data\":{\"url\":\"tour/hero\"},\"successId\":\"s1\",\"errorId\":\"e1\"}");
        waitUntil("tour told of success", () -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("vpt_message_success('s1'"));
        tour.finish();

        Screens.tapText(home, Localizer.Localize(Localizer.Keys.AgendasTitle));
        com.valnotix.adr.activities.AgendaActivity agendas = follow(home, com.valnotix.adr.activities.AgendaActivity.class).get();
        waitUntil("agenda screen", () -> Screens.findText(Localizer.Localize(Localizer.Keys.SHARED_AGENDAS_BUTTON)) != null);
        Screens.tapText(Localizer.Localize(Localizer.Keys.SHARED_AGENDAS_BUTTON));
        // Waiting for an idle network as well makes sure the shared list has finished loading
        // before its row is tapped.
        waitUntil("shared agenda listed", () -> Screens.findText("Standard sales pitch") != null && Screens.networkIdle());
        Screens.tapText("Standard sales pitch");
        // Either a media title or the "Documents" category shows that the agenda's content has
        // loaded.
        waitUntil("agenda's content", () -> Screens.findText("Product photo") != null || Screens.findText("Documents") != null);
        Screens.tap(Screens.find(R.id.linearFragmentContainer_btnPlus));
        Screens.tapMenu(Localizer.Localize(Localizer.Keys.AddToFollowupButton));
        // The add asks for confirmation; the positive button accepts it.
        shownDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // 3 media of the agenda, 3 of its category "Documents" (its price list is for the West region, not the user's zip code), the tour
        waitUntil("added, badge 7", () -> Localizer.Localize(Localizer.Keys.MEDIA_FOLLOWUP_ADDED).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
                && "7".equals(followUpBadge(agendas)));

        Screens.openSection(agendas, com.valnotix.adr.util.enums.AppSection.FollowUp);
        FollowUpActivity followUp = follow(agendas, FollowUpActivity.class).get();
        waitUntil("follow-up lists tour and media", () -> Screens.findText(followUp.getWindow().getDecorView(), "Product Tour") != null
                && Screens.findText(followUp.getWindow().getDecorView(), "Pitch deck") != null);
        View tourRow = Screens.findText(followUp.getWindow().getDecorView(), "Product Tour");
        while (tourRow.findViewById(R.id.ivDelete) == null) tourRow = (View) tourRow.getParent();
        Screens.tap(tourRow.findViewById(R.id.ivDelete));
        // Deleting the tour takes the badge from 7 to 6.
        waitUntil("tour removed, badge 6", () -> "6".equals(followUpBadge(followUp)));
        waitUntil("tour off the list", () -> Screens.findText(followUp.getWindow().getDecorView(), "Product Tour") == null);
        Screens.tapText(followUp, Localizer.Localize(Localizer.Keys.CLEAR_FOLLOWUP_BUTTON));
        waitUntil("emptied, badge 0", () -> "0".equals(followUpBadge(followUp))
                && Screens.findText(followUp.getWindow().getDecorView(), "Pitch deck") == null);
        // Apart from the screen, the test also checks the value stored for category 204 once the
        // list has been cleared.
        assertEquals("", com.valnotix.adr.db.DatabaseManager.getInstance().getCategory(204).getVptUrl());
    }

    /** The number the side menu shows on its follow-up entry. */
    static String followUpBadge(android.app.Activity a) {
        // Scans each ListView that Screens.lists finds in the window, keeps only those backed by
        // SlideAdapter, and returns the count text of the row titled FollowUpTitle. It gives null
        // when no such row is drawn, so waits comparing with "7" keep polling until the menu
        // exists.
        for (android.widget.ListView menu : Screens.lists(a.getWindow().getDecorView(), new java.util.ArrayList<>()))
            for (int i = 0; menu.getAdapter() instanceof com.valnotix.adr.adapters.SlideAdapter && i < menu.getChildCount(); i++) {
                View row = menu.getChildAt(i);
                if (Localizer.Localize(Localizer.Keys.FollowUpTitle).contentEquals(((android.widget.TextView) row.findViewById(R.id.tvMenuItemTitle)).getText()))
                    return ((android.widget.TextView) row.findViewById(R.id.txtCount)).getText().toString();
            }
        return null;
    }

    /**
     * Registers one ResolveInfo per MIME type, each for an ACTION_SEND intent of that type, with
     * the activity name pkg + ".Compose". The label is set on both ResolveInfo and
     * applicationInfo, so either place the app reads it gives the same name.
     */
    static void installApp(String pkg, String label, String... types) {
        for (String type : types) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = pkg;
            info.activityInfo.name = pkg + ".Compose";
            info.activityInfo.applicationInfo = new ApplicationInfo();
            info.activityInfo.applicationInfo.packageName = pkg;
            info.activityInfo.applicationInfo.nonLocalizedLabel = label;
            info.nonLocalizedLabel = label;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType(type), info);
        }
    }

    /**
     * Climbs from the title's text view to the first parent that holds the corner icon, and
     * returns that icon; with no such parent the climb ends in an exception.
     */
    static View corner(String tileTitle) {
        View tile = Screens.findText(tileTitle);
        while (tile.findViewById(R.id.ivMediaTileCorner) == null) tile = (View) tile.getParent();
        return tile.findViewById(R.id.ivMediaTileCorner);
    }

    /**
     * Opens the tile's corner menu and taps the item with the given text.
     */
    static void tileMenu(String tileTitle, String item) {
        Screens.tap(corner(tileTitle));
        Screens.tapMenu(item);
    }
}
