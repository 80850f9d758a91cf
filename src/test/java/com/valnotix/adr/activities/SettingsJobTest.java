package com.valnotix.adr.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.ListPreference;
import android.widget.Switch;
import com.valnotix.adr.AppTestBase;
import com.valnotix.adr.R;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.util.PreferencesHelper;
import com.valnotix.adr.util.SingletonSyncHelper;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingsJobTest extends AppTestBase {
    @Test
    public void settingsScreenUpdatesSetsPreferencesAndLogsOut() throws Exception {
        HomeActivity home = loginAndSync().get();
        home.showSetting();
        SettingsActivity settings = follow(home, SettingsActivity.class).get();
        waitUntil("settings shown", () -> settings.findViewById(R.id.btnUpdate) != null);

        Switch autoUpdate = settings.findViewById(R.id.tbAutoUpdates);
        boolean was = autoUpdate.isChecked();
        autoUpdate.performClick();
        assertEquals(!was, PreferencesHelper.GetBooleanPreference("preferencesAutoUpdate", was));

        click(settings, R.id.btnUpdate);
        assertEquals("Updating...", ShadowToast.getTextOfLatestToast());
        waitUntil("update run to end", () -> !SingletonSyncHelper.isSyncInProgress());

        click(settings, R.id.btnShowPreferences);
        ADRPreferencesActivity preferences = follow(settings, ADRPreferencesActivity.class).get();
        ListPreference format = (ListPreference) preferences.findPreference(settings.getString(R.string.pref_email_format));
        assertEquals(settings.getString(R.string.emailPreferenceDefault), format.getValue());
        assertNotNull(preferences.findPreference("preferencesDeveloperMode"));

        click(settings, R.id.versionNumber);
        Object popup = field(field(settings, SettingsActivity.class, "settingsFragment"), com.valnotix.adr.widgets.SettingsFragment.class, "customSettingsPopup");
        assertTrue(((android.widget.PopupWindow) field(popup, popup.getClass(), "mPopupWindow")).isShowing());

        click(settings, R.id.logout);
        assertFalse(DatabaseManager.getInstance().getSession().getLoggedIn());
        assertEquals(AuthenticationActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
