/*
 * Reads the int under a fixed key afresh on each call, returning the default when absent.
 */
package com.pspdfkit.framework

internal class IntPreferenceGetter(
    private val preferences: PreferenceStore,
    private val key: String,
    private val defaultValue: Int
) : Function0<Int> {
    override fun invoke(): Int {
        return preferences.getPreferences().getInt(key, defaultValue)
    }
}
