/*
 * Opens the combo box's suggestion dropdown on every click, whatever text it holds.
 */
package com.valnotix.adr.util

import android.view.View
import com.valnotix.adr.views.CustomAutoCompleteTextView

internal class ComboBoxClickListener(val autoCompleteTextView: CustomAutoCompleteTextView) : View.OnClickListener {
    override fun onClick(v: View?) {
        autoCompleteTextView.showDropDown()
    }

}
