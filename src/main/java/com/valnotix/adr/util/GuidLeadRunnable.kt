/*
 * Creates and shows a new progress dialog on the lead capture dialog, then requests the lead for
 * guid. The progress dialog is stored first because the GuidLeadDelegate callback may hide it.
 */
package com.valnotix.adr.util

import com.valnotix.adr.R
import com.valnotix.adr.progressDialoglib.SpotsDialog
import com.valnotix.adr.service.ServiceHelper

internal class GuidLeadRunnable(val dialog: LeadCaptureAlertDialog, val guid: String): Runnable {
    override fun run() {
        dialog.progressDialog = SpotsDialog.Builder()
                .setContext(dialog.getActivity())
                .setTheme(R.style.progressDialogTheme)
                .build()
        dialog.progressDialog.show()
        ServiceHelper.GetLead(guid, dialog.getActivity(), GuidLeadDelegate(this))
    }
}
