/*
 * Clicks the spinner to open it when it gains focus, provided the spinner is already attached to a
 * window.
 */
package com.valnotix.adr.util

import android.view.View
import com.valnotix.adr.views.CustomSpinner

internal class SelectFocusListener(val spinner: CustomSpinner) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus && spinner.windowToken != null)
            spinner.performClick()
    }
}
