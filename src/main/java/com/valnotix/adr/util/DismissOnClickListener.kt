/*
 * Closes the dialog it was given whenever the view it listens to is clicked.
 */
package com.valnotix.adr.util

import android.app.Dialog
import android.view.View

internal class DismissOnClickListener(private val settingsDialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View) {
        settingsDialog.dismiss()
    }
}
