/*
 * Maps an option index of the choice form element to its label.
 */
package com.pspdfkit.framework

import com.pspdfkit.forms.ChoiceFormElement

internal class ChoiceOptionLabel(private val element: ChoiceFormElement):(Int) -> String {
    override fun invoke(idx: Int): String = element.options[idx].label
}
