/*
 * Color configuration that takes its available and default colors from the given defaults provider
 * and keeps the custom color picker enabled.
 */
package com.pspdfkit.framework

import com.pspdfkit.annotations.configuration.AnnotationColorConfiguration
import com.pspdfkit.annotations.defaults.AnnotationDefaultsColorProvider
import com.pspdfkit.framework.utilities.Utilities

/**
 * Implementation of the [AnnotationColorConfiguration] interface.
 *
 * This implementation is derived from [AnnotationDefaultsColorBase].
 *
 */
internal class DefaultAnnotationColorConfiguration(
        private val provider: AnnotationDefaultsColorProvider) : AnnotationDefaultsColorBase(provider), AnnotationColorConfiguration {

    override fun customColorPickerEnabled() = true
    /**
     * Converted by Utilities.toBoxedList into the List<Int> that the interface returns.
     */
    override fun getAvailableColors(): List<Int> = Utilities.toBoxedList(provider.availableColors)
    override fun getDefaultColor() = provider.defaultColor
}
