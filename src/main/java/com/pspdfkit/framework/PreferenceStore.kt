/*
 * Wraps a private SharedPreferences file opened by name. Creating the file and each typed getter
 * run inside FragmentHelper.ignoreDiskReadsStrictMode, while contains, getAll, edit and
 * getPreferences use the preferences directly. Writes happen only through the returned editor.
 */
package com.pspdfkit.framework

import android.content.Context
import android.content.SharedPreferences

class PreferenceStore(context: Context, name: String) {

    /**
     * MODE_PRIVATE restricts the file to the calling application.
     */
    private val preferences: SharedPreferences = FragmentHelper.ignoreDiskReadsStrictMode { context.getSharedPreferences(name, Context.MODE_PRIVATE) }

    fun contains(key: String): Boolean {
        return preferences.contains(key)
    }

    fun getAll(): Map<String, *> {
        return preferences.all
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return FragmentHelper.ignoreDiskReadsStrictMode { preferences.getBoolean(key, defValue) }
    }

    fun getFloat(key: String, defValue: Float): Float {
        return FragmentHelper.ignoreDiskReadsStrictMode { preferences.getFloat(key, defValue) }
    }

    fun getInt(key: String, defValue: Int): Int {
        return FragmentHelper.ignoreDiskReadsStrictMode { preferences.getInt(key, defValue) }
    }

    fun getString(key: String, defValue: String?): String? {
        return FragmentHelper.ignoreDiskReadsStrictMode { preferences.getString(key, defValue) }
    }

    /**
     * Changes made on this editor persist only after the caller invokes apply or commit.
     */
    fun edit(): SharedPreferences.Editor {
        return preferences.edit()
    }

    fun getPreferences(): SharedPreferences {
        return preferences
    }
}
