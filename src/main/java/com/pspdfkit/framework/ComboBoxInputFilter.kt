/*
 * Android input filter that checks each edit of a combo box's text with ChoiceTextValidator. It
 * builds the full text the edit would produce and accepts the edit only when the validator returns
 * exactly that text; otherwise it stores any non-null validated text as the element's custom text.
 */
package com.pspdfkit.framework

import android.text.InputFilter
import android.text.Spanned
import com.pspdfkit.forms.ComboBoxFormElement

internal class ComboBoxInputFilter(private val formElement: ComboBoxFormElement) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int) : CharSequence? {
        val sourceString = source.subSequence(start, end).toString()
        val destString = dest.toString()
        val inputString = destString.replaceRange(dstart, dend, sourceString).toString()

        ChoiceTextValidator.validate(formElement, inputString).apply {
            if (validatedText != null) {

                if (validatedText == inputString) {
                    return null
                }

                formElement.setCustomText(validatedText)
            }
        }

        // Returning the replaced span of dest keeps the old characters, so the edit is cancelled.
        return dest.subSequence(dstart, dend)
    }

}
