/*
 * Reads the boolean under a fixed key afresh on each call, returning the default when absent.
 */
package com.pspdfkit.framework

internal class BooleanPreferenceGetter(
    private val preferences: PreferenceStore,
    private val key: String,
    private val defaultValue: Boolean
) : Function0<Boolean> {
    override fun invoke(): Boolean {
        return preferences.getPreferences().getBoolean(key, defaultValue)
    }
}
