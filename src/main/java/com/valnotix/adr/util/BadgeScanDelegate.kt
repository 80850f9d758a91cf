/*
 * Handles the result of posting a badge scan, and always dismisses the progress dialog first. If
 * Success is exactly true (null counts as failure), the results become a list that
 * BadgeScanRunnable applies on the UI thread. Otherwise the given message is shown in a toast.
 */
package com.valnotix.adr.util

import android.widget.Toast
import com.valnotix.adr.service.interfaces.IPostLeadBadgeDelegate
import com.valnotix.adr.service.response.PostLeadResponse

internal class BadgeScanDelegate(val dialog: LeadCaptureAlertDialog): IPostLeadBadgeDelegate {
    override fun PostLeadComplete(response: PostLeadResponse, message: String) {
        dialog.progressDialog.dismiss()
        if (response.Success == true) {
            var list = Utility.jsonToArrayList(response.results)
            dialog.getActivity()!!.runOnUiThread(BadgeScanRunnable(this, list))

        } else {
            Toast.makeText(dialog.getActivity().applicationContext, message, Toast.LENGTH_LONG).show()
        }
    }
}
