/*
 * Checks that the device language and the languages chosen in Settings decide which labels and
 * content the app shows. One test runs with a Canadian French locale and expects Home and the
 * library in French, with the app's own text wherever the server gives no label. The other starts
 * in the default locale, adds Canadian French in the language list and expects the re-sync to
 * bring in the French media.
 */
package com.valnotix.adr.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import com.valnotix.adr.ContentTestBase;
import com.valnotix.adr.activities.MediaLibraryActivity;
import android.content.DialogInterface;
import android.widget.ListView;
import com.valnotix.adr.R;
import com.valnotix.adr.activities.HomeActivity;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.activities.SettingsActivity;
import com.valnotix.adr.util.SingletonSyncHelper;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

public class LocalisationJobTest extends ContentTestBase {
    @Test
    @Config(qualifiers = "fr-rCA")
    public void aFrenchDeviceGetsTheServersFrenchLabelsAndContent() throws Exception {
        Activity home = loginAndSync().get();
        waitUntil("Home in French", () -> shown(home, "Nouveautés") != null);
        assertNotNull(shown(home, "Ordres du jour"));
        // The English label must be gone, not merely the French one present.
        assertNull(shown(home, "What's new"));
        assertNotNull("French-only category", shown(home, "Documentation française"));
        tap(home, "Bibliothèque");
        Activity library = follow(home, MediaLibraryActivity.class).get();
        waitUntil("a type without a server label: the app's own text", () -> shown(library, "PDF") != null);
    }

    @Test
    public void addingFrenchInSettingsResyncsTheFrenchMedia() throws Exception {
        HomeActivity home = loginAndSync().get();
        waitUntil("Home", () -> shown(home, "Brochures") != null);
        assertNull(shown(home, "Documentation française"));
        Screens.openSection(home, com.valnotix.adr.util.enums.AppSection.Setting);
        Activity settings = follow(home, SettingsActivity.class).get();
        waitUntil("settings", () -> settings.findViewById(R.id.btnLanguageSelection) != null);
        click(settings, R.id.btnLanguageSelection);
        ListView languages = Screens.find(ListView.class);
        // The language list is searched by its label; checking the item marks the language, and
        // the dialog's positive button applies the choice.
        for (int i = 0; i < languages.getCount(); i++) if ("Français (Canada)".equals(languages.getItemAtPosition(i))) languages.setItemChecked(i, true);
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The re-sync is over once its Updating... toast has shown and no sync is in progress any
        // more.
        waitUntil("the re-sync", () -> "Updating...".equals(ShadowToast.getTextOfLatestToast()) && !SingletonSyncHelper.isSyncInProgress());
        assertNotNull("the French media synced (media are asked in every chosen language)", DatabaseManager.getInstance().getMediaById(311));
    }
}
