/*
 * Bridges page script in a WebView to the lead capture dialog. Script posts JSON text, which is
 * parsed and dispatched on methodName. Both handled actions register this object as the dialog's
 * delegate, so a later save is reported back here. On save, the most recently received message
 * supplies the attributes copied onto the lead and the callback name. A script call carrying the
 * lead's details is then run in the WebView on the UI thread.
 */
package com.valnotix.adr.util

import android.content.Context
import android.os.Build
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.google.gson.Gson
import com.valnotix.adr.db.DatabaseManager
import com.valnotix.adr.db.models.Lead

class LeadCaptureConnectJavascriptInterface constructor(private val mContext: Context,  val leadCaptureHelper: LeadCaptureAlertDialog,  val webView: WebView): LeadCaptureAlertDialog.LeadAlertViewDelegate {
    override fun leadAlertDialogHasDismissed() {

    }

    override fun leadGenerationHasBeenCanceled() {

    }

    /**
     * Set by postMessage; a save reported before any message arrives finds it uninitialized and
     * throws.
     */
    lateinit var message: LeadCaptureConnectMessage
    var sb: StringBuilder = StringBuilder()
    lateinit var guid : String


    @JavascriptInterface
    fun postMessage(msg : String) {
        message = Gson().fromJson(msg, LeadCaptureConnectMessage::class.java)
        // Method names other than the two below are ignored.
        if (message.methodName == "scanAttendee") {
            scanAttendee(message)
        } else if (message.methodName == "viewAttendeeDetails") {
            viewAttendee(message)
        }
    }

    fun scanAttendee(message: LeadCaptureConnectMessage) {
        leadCaptureHelper.setDelegate(this)
        leadCaptureHelper.refreshForm()
        leadCaptureHelper.startLeadCapture()
    }

    fun sendCall( call : String) {
        leadCaptureHelper.getActivity().runOnUiThread({


            // evaluateJavascript exists from API 19; older versions run the call as a javascript:
            // URL instead.
            if (Build.VERSION.SDK_INT >=19) {
                webView.evaluateJavascript(call, null)

            } else {
                webView.loadUrl("javascript:" + call)
            }
        })

    }

    fun viewAttendee(message: LeadCaptureConnectMessage) {
        leadCaptureHelper.setDelegate(this)
        val guid = message!!.data.guid;
        leadCaptureHelper.displayLeadFromGuid(guid, true);

    }

    override fun leadAlertJustSavedThisLead(lead : Lead) {
        sb = StringBuilder()
        guid = lead.guid.toString()

        if (message!!.data.leadAttributes != null) {
            // The message's leadAttributes map, when present, is stored as the lead's demoInfo.
            lead.demoInfo = message!!.data.leadAttributes
        }

        DatabaseManager.getInstance().updateLead(lead)
        // Lead values are written as escaped script string literals
        val gson = Gson()
        // With successCallback onSaved this builds onSaved({'name':"Ann", 'guid':'abc',
        // 'email':..., 'company':...}). Gson quotes and escapes the name, email and company, while
        // the guid is placed between plain single quotes.
        sb.append(message!!.successCallback).append("({'name':").append(gson.toJson(lead.fullName.toString())).append(", 'guid':'").append(lead.guid).append("', 'email':").append(gson.toJson(lead.email.toString())).append(", 'company':").append(gson.toJson(lead.company.toString())).append("})")
        val s: String = sb.toString()
        sendCall(s)

    }




}
