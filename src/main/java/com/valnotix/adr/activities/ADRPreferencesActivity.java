package com.valnotix.adr.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.valnotix.adr.R;
import com.valnotix.adr.util.SettingsManager;

public class ADRPreferencesActivity extends PreferenceActivity {

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Make sure the preference is properly defaulted
        if (!preferences.contains(getResources().getString(R.string.pref_email_format))) {
            preferences.edit().putString(
                    getResources().getString(R.string.pref_email_format),
                    SettingsManager.Companion.stringForKey(SettingsManager.Keys.emailPreferenceDefault)).commit();
        }

        // The screen is inflated only after the commit above, so the email format preference shows
        // the stored value, or the default just written when none was stored.
        addPreferencesFromResource(R.xml.preferences);
    }
}
