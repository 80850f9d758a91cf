/*
 * Picks the system font named Roboto, or the first available system font when that lookup returns
 * null; a single shared instance is exposed to Java callers.
 */
package com.pspdfkit.framework

import com.pspdfkit.ui.fonts.Font

internal class DefaultFontProvider : Function0<Font?> {
    override fun invoke(): Font? {
        var defaultFont = Modules.getSystemFontManager().getFontByName("Roboto")
        if (defaultFont == null) {
            val fontManager = Modules.getSystemFontManager()
            defaultFont = fontManager.getAvailableFonts()[0]
        }
        return defaultFont

    }

    companion object {
        @JvmField
        val instance = DefaultFontProvider()
    }
}
