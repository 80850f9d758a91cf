/*
 * Sets up a Microblink barcode recognizer from the selected convention's barcode type and hands
 * valid scan text to a registered delegate. The constructor reads the session and convention from
 * DatabaseManager and enables the symbologies that match the type string. setDelegate must be
 * called before a scan completes. As a ScanResultListener it gets onScanningDone, clones the
 * recognizer result and, when it is valid, passes its string to the delegate and then stops and
 * destroys the runner view if one is held. As a CameraEventsListener it asks the activity for
 * camera permission when that permission is denied.
 */
package com.valnotix.adr.util

import android.Manifest
import android.app.Activity
import android.graphics.Rect

import com.microblink.entities.recognizers.Recognizer
import com.microblink.entities.recognizers.RecognizerBundle
import com.microblink.entities.recognizers.blinkbarcode.barcode.BarcodeRecognizer
import com.microblink.recognition.RecognitionSuccessType
import com.microblink.view.CameraEventsListener
import com.microblink.view.recognition.RecognizerRunnerView
import com.microblink.view.recognition.ScanResultListener
import com.valnotix.adr.db.DatabaseManager

class RecognizerHelperClass(activity : Activity) : ScanResultListener, CameraEventsListener  {

    /**
     * Request code sent with the camera permission request so the activity can match the result.
     */
    private val PERMISSION_CAMERA_REQUEST_CODE: Int = 0x00000045;

    /**
     * Receives decoded text in onScanningDone; stays null until setDelegate is called.
     */
    private var leadCameraDelegate : LeadCameraActivityDelegate? = null

    private var mRecognizer: BarcodeRecognizer? = null
    private var mRecognizerBundle: RecognizerBundle? = null
    private var mRecognizerRunnerView: RecognizerRunnerView? = null
    private var act : Activity

    init {
        val mAccountID : String = DatabaseManager.getInstance().session.selectedAccount.id!!.toString()

        act = activity

        // Throws if no convention is selected; its barcode_type decides which symbologies are
        // enabled below.
        val settings = DatabaseManager.getInstance().selectedConvention!!.barcode_type

        // Only "QR" is compared case-insensitively, while "pdf417", "1D", "datamatrix" and "aztec"
        // must match exactly, and any other value enables nothing here; for example "qr" enables
        // QR codes, but "PDF417" enables nothing.
        mRecognizer = BarcodeRecognizer()

        //set desired scanning settings
        if ( settings  == "pdf417" ) mRecognizer!!.setScanPdf417(true)
        else if ( settings.toUpperCase() ==  "QR") mRecognizer!!.setScanQrCode(true)
        else if ( settings ==  "1D")  {
            // The 1D setting covers Code 128 and Code 39 only.
            mRecognizer!!.setScanCode128(true)
            mRecognizer!!.setScanCode39(true)
        }
        else if ( settings ==  "datamatrix") {
            mRecognizer!!.setScanDataMatrix(true)
        }
        else if ( settings ==  "aztec") {
            mRecognizer!!.setScanAztecCode(true)
        }
    }

    interface LeadCameraActivityDelegate {
        fun scanningBadgeHasCompleted(data : String)
    }

    /**
     * A later call replaces the previous delegate.
     */
    fun setDelegate(leadCameraDelegate : LeadCameraActivityDelegate) {
        this.leadCameraDelegate = leadCameraDelegate
    }

    override fun onAutofocusStopped(rects: Array<out Rect>?) {
        TODO("not implemented")
    }

    override fun onCameraPreviewStopped() {
        TODO("not implemented")
    }

    /**
     * Asks the hosting activity for the CAMERA permission; the outcome comes back to that
     * activity's permission callback with PERMISSION_CAMERA_REQUEST_CODE.
     */
    override fun onCameraPermissionDenied() {
        act.requestPermissions(
                arrayOf(Manifest.permission.CAMERA),
                PERMISSION_CAMERA_REQUEST_CODE)
        TODO("not implemented")
    }

    override fun onAutofocusStarted(rects: Array<out Rect>?) {
        TODO("not implemented")
    }

    override fun onCameraPreviewStarted() {
        TODO("not implemented")
    }

    override fun onAutofocusFailed() {
        TODO("not implemented")
    }

    override fun onScanningDone(p0: RecognitionSuccessType) {
        val result = mRecognizer!!.result

        // The delegate works from a clone of the recognizer's result rather than from the live
        // result object.
        val resultClone = result.clone()

        // Results in any state other than Valid are dropped, and the view is left running.
        if (resultClone.resultState == Recognizer.Result.State.Valid) {
            val resultString = resultClone.stringData
            // A delegate must be set first, or !! throws; it is called before the view is stopped
            // and destroyed, if one is set.
            leadCameraDelegate!!.scanningBadgeHasCompleted(resultString)

            mRecognizerRunnerView?.stop()
            mRecognizerRunnerView?.destroy()
        }

    }

    /**
     * Recognition errors are ignored without notice.
     */
    override fun onError(p0: Throwable) {
    }
}
