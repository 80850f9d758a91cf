/*
 * Reads the float under a fixed key afresh on each call, returning the default when absent.
 */
package com.pspdfkit.framework

internal class FloatPreferenceGetter(
    private val preferences: PreferenceStore,
    private val key: String,
    private val defaultValue: Float
) : Function0<Float> {
    override fun invoke(): Float {
        return preferences.getPreferences().getFloat(key, defaultValue)
    }
}
