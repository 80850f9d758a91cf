/*
 * Serves the border style presets and the default preset straight from an annotation defaults
 * provider, which also backs the AnnotationDefaultsColorBase part of this configuration.
 */
package com.pspdfkit.framework

import com.pspdfkit.annotations.configuration.AnnotationBorderStyleConfiguration
import com.pspdfkit.annotations.defaults.AnnotationDefaultsBorderStyleProvider
import com.pspdfkit.ui.inspector.views.BorderStylePreset

internal class BorderStyleConfiguration(private val annotationDefaultsProvider: AnnotationDefaultsBorderStyleProvider) : AnnotationDefaultsColorBase(annotationDefaultsProvider), AnnotationBorderStyleConfiguration {
    /**
     * Both getters read the provider on every call rather than keeping a copy.
     */
    override fun getBorderStylePresets(): List<BorderStylePreset> {
        return annotationDefaultsProvider.borderStylePresets
    }

    override fun getDefaultBorderStylePreset(): BorderStylePreset {
        return annotationDefaultsProvider.defaultBorderStylePreset
    }
}
