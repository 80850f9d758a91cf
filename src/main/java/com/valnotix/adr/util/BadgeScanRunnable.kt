package com.valnotix.adr.util

import java.util.ArrayList

internal class BadgeScanRunnable(val delegate: BadgeScanDelegate, val list: ArrayList<String>): Runnable {
    /**
     * scanArray is set first so the form is built with these scan values.
     */
    override fun run() {
        delegate.dialog.scanArray = list
        delegate.dialog.showLeadCaptureForm()
    }
}
