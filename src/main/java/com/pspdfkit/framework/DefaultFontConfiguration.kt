/*
 * Adapts a font defaults provider to the font configuration, returning its available fonts and
 * default font on each call while sharing the color base class with the same provider.
 */
package com.pspdfkit.framework

import com.pspdfkit.annotations.configuration.AnnotationFontConfiguration
import com.pspdfkit.annotations.defaults.AnnotationDefaultsFontProvider
import com.pspdfkit.ui.fonts.Font

internal class DefaultFontConfiguration(private val provider: AnnotationDefaultsFontProvider) :
    AnnotationDefaultsColorBase(provider), AnnotationFontConfiguration {

    override fun getAvailableFonts(): List<Font> {
        return provider.availableFonts
    }

    override fun getDefaultFont(): Font {
        return provider.defaultFont
    }
}
