/*
 * Returns the host's stored color property, or the tool color for the host's context and tool when
 * unset.
 */
package com.pspdfkit.framework

import com.pspdfkit.framework.utilities.AnnotationUtils

internal class CustomColorsLambda(private val host: ColorPickerState) : () -> Any {
    override fun invoke(): Any {
        return host.propertyMap.getOrDefault(AnnotationPropertyKey.COLOR, AnnotationUtils.getToolColor(host.context, host.tool))
    }
}
