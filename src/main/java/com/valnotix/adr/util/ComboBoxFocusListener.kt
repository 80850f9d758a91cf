/*
 * On gaining focus, clicks the combo box and opens its dropdown, but only once it has a window
 * token for the popup.
 */
package com.valnotix.adr.util

import android.view.View
import com.valnotix.adr.views.CustomAutoCompleteTextView

internal class ComboBoxFocusListener(val autoCompleteTextView: CustomAutoCompleteTextView) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus && autoCompleteTextView.windowToken != null) {
            autoCompleteTextView.performClick()
            autoCompleteTextView.showDropDown()
        }
    }
}
