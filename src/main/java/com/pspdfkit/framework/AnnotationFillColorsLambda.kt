/*
 * Returns the host's stored fill color property, or the default fill colors when the map has no
 * entry for that key.
 */
package com.pspdfkit.framework

import com.pspdfkit.framework.utilities.AnnotationUtils

internal class AnnotationFillColorsLambda(private val host: ColorPickerState) : () -> Any {
    override fun invoke(): Any {
        return host.propertyMap.getOrDefault(AnnotationPropertyKey.FILL_COLOR, AnnotationUtils.DEFAULT_FILL_COLORS)
    }
}
