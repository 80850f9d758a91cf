/*
 * As a form-element callback, sets the stored indexes on the choice element given at construction,
 * not on the argument, and then validates it.
 */
package com.pspdfkit.framework

import com.pspdfkit.forms.ChoiceFormElement
import com.pspdfkit.forms.FormElement

internal class ChoiceSelectedIndexesSetter(
    private val element: ChoiceFormElement,
    private val indexes: List<Int>
) : Function1<FormElement, Unit> {

    override fun invoke(formElement: FormElement) {
        this.element.setSelectedIndexes(this.indexes)
        // Validation runs after the update so it checks the new selection.
        ChoiceTextValidator.validate(this.element)
    }
}
