/*
 * Returns the host's stored stroke color, or the tool's default color when the map lacks that key.
 */
package com.pspdfkit.framework

import com.pspdfkit.framework.utilities.AnnotationUtils

internal class StrokeColorsLambda(private val host: ColorPickerState) : () -> Any {
    override fun invoke(): Any {
        return host.propertyMap.getOrDefault(AnnotationPropertyKey.STROKE_COLOR, AnnotationUtils.getToolDefaultColor(host.tool))
    }
}
