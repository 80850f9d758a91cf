/*
 * Clicks the multi-select spinner to open it when it gains focus, but only if it is attached to a
 * window.
 */
package com.valnotix.adr.util

import android.view.View
import com.valnotix.adr.views.MultiSpinner

internal class MultiSelectFocusListener(val multiSpinner: MultiSpinner) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus && multiSpinner.windowToken != null)
            multiSpinner.performClick()
    }
}
