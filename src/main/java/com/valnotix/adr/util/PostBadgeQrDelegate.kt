/*
 * If Success is exactly true, hands the whole response to PostBadgeQrRunnable on the UI thread,
 * which parses it there. Otherwise a fixed failure toast is shown.
 */
package com.valnotix.adr.util

import android.widget.Toast
import com.valnotix.adr.service.interfaces.IPostLeadBadgeDelegate
import com.valnotix.adr.service.response.PostLeadResponse

internal class PostBadgeQrDelegate(val dialog: LeadCaptureAlertDialog): IPostLeadBadgeDelegate {
    override fun PostLeadComplete(response: PostLeadResponse, message: String) {
        if (response.Success == true) {
            dialog.getActivity()!!.runOnUiThread(PostBadgeQrRunnable(this, response));
        } else {
            Toast.makeText(dialog.getActivity().applicationContext, "Failed to retrieve lead data.", Toast.LENGTH_LONG).show()
        }
    }
}
