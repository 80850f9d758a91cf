/*
 * As a form-element callback, sets the stored custom text on the combo box given at construction
 * and returns whether the setter succeeded.
 */
package com.pspdfkit.framework

import com.pspdfkit.forms.ComboBoxFormElement
import com.pspdfkit.forms.FormElement

internal class ComboBoxCustomTextSetter(
    private val element: ComboBoxFormElement,
    private val text: String
) : Function1<FormElement, Boolean> {

    override fun invoke(formElement: FormElement): Boolean {
        val result = this.element.setCustomText(this.text)
        // Validation runs only after a successful set; a false result is passed back unvalidated.
        if (result) {
            ChoiceTextValidator.validate(this.element)
        }
        return result
    }
}
