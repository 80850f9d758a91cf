/*
 * Returns the host's stored color presets, or a default list picked by tool. Highlight, squiggly,
 * strikeout and underline get the text markup colors and note gets the note colors. Every other
 * tool gets the general default colors.
 */
package com.pspdfkit.framework

import com.pspdfkit.framework.utilities.AnnotationUtils
import com.pspdfkit.ui.special_mode.controller.AnnotationTool

internal class ToolColorsLambda(private val host: ColorPickerState) : () -> Any {
    override fun invoke(): Any {
        val defaultColors = if (host.tool === AnnotationTool.HIGHLIGHT || host.tool === AnnotationTool.SQUIGGLY || host.tool === AnnotationTool.STRIKEOUT
                || host.tool === AnnotationTool.UNDERLINE) {
            AnnotationUtils.TEXT_MARKUP_COLORS
        } else if (host.tool === AnnotationTool.NOTE) {
            AnnotationUtils.NOTE_COLORS
        } else {
            AnnotationUtils.DEFAULT_COLORS
        }
        return host.propertyMap.getOrDefault(AnnotationPropertyKey.COLOR_PRESETS, defaultColors)
    }
}
