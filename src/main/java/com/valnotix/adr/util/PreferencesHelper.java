/*
 * Static wrapper over the default SharedPreferences of the AppDataRoom application context,
 * offering typed save and read pairs for boolean, int and string plus a presence check. Each call
 * looks the preferences up again. Saves use commit, which writes before returning and so blocks
 * the calling thread. The storage codes are the values kept under PREFERENCES_STORAGE that
 * StorageHelper.getStorageType reads.
 */
package com.valnotix.adr.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valnotix.adr.AppDataRoom;

public class PreferencesHelper {
    public final static String PREFERENCES_EXT_STORAGE = "preferencesExtStoragePath";
    public final static String PREFERENCES_DEVELOPERMODE = "preferencesDeveloperMode";
    public final static String PREFERENCES_STORAGE = "preferencesStorage";
    public final static String PREFERENCES_AUTOUPDATE = "preferencesAutoUpdate";
    public final static String PREFERENCES_BCCADDRESS = "preferencesBccAddress";
    public final static String NEEDSAPPUPDATE = "needsAppUpdate";

    /**
     * StorageHelper reads an absent storage preference as -1, which matches neither code.
     */
    public final static int PREFERENCES_STORAGE_EXTERNAL = 0;
    public final static int PREFERENCES_STORAGE_INTERNAL = 1;

    /*
    * Save a boolean preference
    * */
    public static void SaveBooleanPreference(String key, boolean value) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(AppDataRoom.getInstance().getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously, unlike apply, so the value is stored when this method
        // returns.
        editor.commit();
    }

    public static boolean GetBooleanPreference(String key, boolean defaultValue) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(AppDataRoom.getInstance().getApplicationContext());
        return prefs.getBoolean(key, defaultValue);
    }

    /*
    * Save an int preference
    * */
    public static void SaveIntegerPreference(String key,
                                             Integer value) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(AppDataRoom.getInstance().getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        // The Integer is unboxed for putInt, so a null value throws NullPointerException.
        editor.putInt(key, value);
        editor.commit();
    }

    public static Integer GetIntegerPreference(String key, Integer defaultValue) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(AppDataRoom.getInstance().getApplicationContext());
        // defaultValue is unboxed too; a key stored under another type makes getInt throw
        // ClassCastException.
        return prefs.getInt(key, defaultValue);
    }

    /*
    * Save a string preference
    * */
    public static void SaveStringPreference(String key, String value) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(AppDataRoom.getInstance().getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String GetStringPreference(String key, String defaultValue) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(AppDataRoom.getInstance().getApplicationContext());
        // Returns defaultValue when the key is absent; StorageHelper passes null here to detect
        // that no path is stored yet.
        return prefs.getString(key, defaultValue);
    }

    public static boolean ContainsPreference(String key) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(AppDataRoom.getInstance().getApplicationContext());
        // True for a key of any stored type.
        return prefs.contains(key);
    }
}
