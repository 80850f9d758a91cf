/*
 * Returns the owner's DISPLAY_NAME preference, passing the document display name for its tool and
 * variant alongside.
 */
package com.pspdfkit.framework

import com.pspdfkit.framework.utilities.AnnotationUtils

internal class RenderKeyProvider(private val owner: ColorPickerState) : Function0<Any> {
    override fun invoke(): Any {
        return owner.getPreferences().get(AnnotationPropertyKey.DISPLAY_NAME, AnnotationUtils.getDocumentDisplayName(owner.getAnnotationTool(), owner.getToolVariant()))
    }
}
