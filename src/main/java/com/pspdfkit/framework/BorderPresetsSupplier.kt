/*
 * Builds the ordered list of border style presets offered for an annotation tool and stores it in
 * the builder's properties when invoked. The list starts with NONE and SOLID, or with SOLID alone
 * when includeNone is false. Four dashed patterns follow, and CLOUDY is appended last only for
 * square, circle and polygon annotation types.
 */
package com.pspdfkit.framework

import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.annotations.BorderStyle
import com.pspdfkit.ui.inspector.views.BorderStylePreset

/**
 * A generator function for creating the proper border styles for the inspectors.
 */
internal class BorderPresetsSupplier(val configurationBuilder: AnnotationConfigurationBuilder<*>, val includeNone: Boolean) : () -> Any? {

    /**
     * Generates the [BorderStylePreset] list and stores it in the builder's properties.
     */
    override fun invoke(): Any? {
        // The capacity of 6 is only an initial size: with NONE and CLOUDY both present, the list
        // holds seven entries and grows.
        val presets = ArrayList<BorderStylePreset>(6).apply {
            if (includeNone) {
                add(BorderStylePreset.NONE)
                add(BorderStylePreset.SOLID)
            } else {
                add(BorderStylePreset.SOLID)
            }
            add(BorderStylePreset(BorderStyle.DASHED, listOf(1, 1)))
            add(BorderStylePreset(BorderStyle.DASHED, listOf(1, 3)))
            add(BorderStylePreset(BorderStyle.DASHED, listOf(3, 3)))
            add(BorderStylePreset(BorderStyle.DASHED, listOf(6, 6)))

            if (configurationBuilder.annotationTool.toAnnotationType().let {
                it == AnnotationType.SQUARE ||
                        it == AnnotationType.CIRCLE ||
                        it == AnnotationType.POLYGON
            }) {
                add(BorderStylePreset.CLOUDY)
            }

        }
        // The invocation returns whatever put returns for this key rather than the list itself.
        return configurationBuilder.properties.put(AnnotationPropertyKey.BORDER_STYLE_PRESETS, presets)
    }
}
