package com.pspdfkit.framework

import com.pspdfkit.forms.CheckBoxFormElement
import com.pspdfkit.forms.FormElement

/**
 * Lambda that toggles the selection of the given check box form element.
 */
internal class CheckBoxToggleAction(private val element: CheckBoxFormElement) : (@JvmSuppressWildcards FormElement) -> Boolean {
    override fun invoke(formElement: FormElement): Boolean {
        // This toggles the element given at construction, not the argument, and returns
        // toggleSelection's result.
        return element.toggleSelection()
    }
}
