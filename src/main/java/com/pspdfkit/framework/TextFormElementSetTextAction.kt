package com.pspdfkit.framework

import com.pspdfkit.forms.FormElement
import com.pspdfkit.forms.TextFormElement

/**
 * Lambda that sets the given text on the given text form element.
 */
internal class TextFormElementSetTextAction(private val element: TextFormElement, private val text: String) : (@JvmSuppressWildcards FormElement) -> Boolean {
    override fun invoke(formElement: FormElement): Boolean {
        // The form element passed in is not used. The text always goes to the element given at
        // construction.
        return this.element.setText(text)
    }
}
