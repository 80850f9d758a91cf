/*
 * Adapts a fill-color defaults provider to the fill-color configuration, reading colors from the
 * provider on each call and taking the remaining behavior from AnnotationDefaultsColorBase.
 */
package com.pspdfkit.framework

import com.pspdfkit.annotations.configuration.AnnotationFillColorConfiguration
import com.pspdfkit.annotations.defaults.AnnotationDefaultsFillColorProvider
import com.pspdfkit.framework.utilities.Utilities

internal class DefaultFillColorConfiguration(private val provider: AnnotationDefaultsFillColorProvider) :
    AnnotationDefaultsColorBase(provider), AnnotationFillColorConfiguration {

    override fun getAvailableFillColors(): List<Int> {
        // Utilities.toBoxedList turns the provider's colors into a List<Int>.
        return Utilities.toBoxedList(provider.availableFillColors)
    }

    override fun getDefaultFillColor(): Int {
        return provider.defaultFillColor
    }

    /**
     * Fixed to true; the provider is not consulted.
     */
    override fun customColorPickerEnabled(): Boolean {
        return true
    }
}
