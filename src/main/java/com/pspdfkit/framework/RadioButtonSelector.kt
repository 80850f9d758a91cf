/*
 * Callback that selects the captured radio button and ignores the FormElement passed to it.
 */
package com.pspdfkit.framework

import com.pspdfkit.forms.FormElement
import com.pspdfkit.forms.RadioButtonFormElement

internal class RadioButtonSelector(private val element: RadioButtonFormElement):(FormElement) -> Any? {
    override fun invoke(it: FormElement)= element.select()
}
