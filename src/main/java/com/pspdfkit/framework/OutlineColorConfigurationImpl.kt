/*
 * Adapts an outline color provider to the outline color configuration, boxing its available colors
 * into a list and passing its default color through.
 */
package com.pspdfkit.framework

import com.pspdfkit.annotations.configuration.AnnotationOutlineColorConfiguration
import com.pspdfkit.annotations.defaults.AnnotationDefaultsOutlineColorProvider
import com.pspdfkit.framework.utilities.Utilities

internal class OutlineColorConfigurationImpl(private val provider: AnnotationDefaultsOutlineColorProvider)
    : AnnotationDefaultsColorBase(provider), AnnotationOutlineColorConfiguration {

    override fun getAvailableOutlineColors(): List<Int> = Utilities.toBoxedList(provider.availableOutlineColors)

    override fun getDefaultOutlineColor() = provider.defaultOutlineColor

    /**
     * Fixed at true, whatever the provider holds.
     */
    override fun customColorPickerEnabled() = true
}
