/*
 * Holds print choices; createPrintOptions turns the annotation flag and the single page range into
 * PrintOptions, while isPrintFormFields is left for callers to read.
 */
package com.pspdfkit.framework

import com.pspdfkit.datastructures.Range
import com.pspdfkit.document.printing.PrintOptions

class PrintSettings(private val printRange: Range, val isPrintFormFields: Boolean, private val printAnnotations: Boolean) {

    fun createPrintOptions(): PrintOptions {
        return PrintOptions(printAnnotations, listOf(printRange))
    }
}
