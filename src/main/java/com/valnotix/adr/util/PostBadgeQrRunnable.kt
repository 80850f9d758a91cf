/*
 * Parses the response's results into a list and stores it as scanArray, so the lead capture form
 * is built after the scan values are in place.
 */
package com.valnotix.adr.util

import com.valnotix.adr.service.response.PostLeadResponse

internal class PostBadgeQrRunnable(val delegate: PostBadgeQrDelegate, val response: PostLeadResponse): Runnable {
    override fun run() {
        // Runs on the UI thread.
        val list = Utility.jsonToArrayList(response.results)
        delegate.dialog.scanArray = list
        delegate.dialog.showLeadCaptureForm()
    }
}
