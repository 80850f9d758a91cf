/*
 * Carries out requests from document JavaScript on a PDF fragment: alerts, page navigation, URI
 * actions, mailing a flattened copy, and image or annotation loading for a push button. Most
 * methods return false, or CANCEL for the alert, when the fragment has no context, document or
 * activity. The image flow needs pushButtonElement and widgetAnnotation set before
 * showImagePicker; the picked-image handler receives this bridge, and clearImagePickTarget resets
 * both targets.
 */
package com.pspdfkit.framework

import android.app.AlertDialog
import android.content.Context

import com.pspdfkit.R
import com.pspdfkit.annotations.WidgetAnnotation
import com.pspdfkit.annotations.actions.UriAction
import com.pspdfkit.document.image.ImagePicker
import com.pspdfkit.document.processor.PdfProcessorTask
import com.pspdfkit.document.sharing.DocumentSharingManager
import com.pspdfkit.document.sharing.SharingOptions
import com.pspdfkit.forms.PushButtonFormElement
import com.pspdfkit.framework.utilities.LocalizationUtils
import com.pspdfkit.ui.PdfFragment

import io.reactivex.android.schedulers.AndroidSchedulers

open class JavaScriptBridgeImpl(private val pdfFragment: PdfFragment) : JavaScriptBridge {
    /**
     * Target button for the image flow; showImagePicker returns early while this or
     * widgetAnnotation is null.
     */
    var pushButtonElement: PushButtonFormElement? = null
    var widgetAnnotation: WidgetAnnotation? = null

    fun getPdfFragment(): PdfFragment {
        return pdfFragment
    }

    fun showImagePicker() {
        // The same upgrade gate also makes loadAnnotationAsync return false.
        if (!Modules.getUpgradeStatus().isFeatureEnabled) {
            return
        }

        val context = pdfFragment.context ?: return
        val pushButtonElement = this.pushButtonElement ?: return
        val widgetAnnotation = this.widgetAnnotation ?: return
        // When a picker fragment is already present only its listener is reattached.
        val pickerOpen = pdfFragment.requireFragmentManager().findFragmentByTag(IMAGE_PICKER_FRAGMENT_TAG) != null

        // Points the picker's listener at the current button and widget, so a
        // picked image reaches them.
        val imagePicker = ImagePicker(pdfFragment.requireFragmentManager(), IMAGE_PICKER_FRAGMENT_TAG)
        imagePicker.setOnImagePickedListener(
            buildImagePickedListener(
                context,
                pushButtonElement,
                widgetAnnotation
            )
        )
        // The gallery starts only when no picker fragment exists, so a second call while the
        // picker is showing only rebinds the listener.
        if (!pickerOpen) {
            imagePicker.startImageGallery()
        }
    }

    /**
     * The dialog is shown without waiting for a choice, so OK is returned as soon as it appears;
     * CANCEL only means there was no context.
     */
    override fun showAlert(title: String, message: String): DialogResult {
        if (pdfFragment.getContext() == null) {
            return DialogResult.CANCEL
        }

        AlertDialog.Builder(pdfFragment.getContext())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(
                    LocalizationUtils.getLocalizedString(
                        pdfFragment.requireContext(),
                        R.string.pspdf__ok
                    ),
                    AlertOkClickListener.instance
                )
                .setOnKeyListener(AlertKeyListener.instance)
                .create()
                .show()

        return DialogResult.OK
    }

    /**
     * Returns false for every print request.
     */
    override fun handleJsPrint(jsPrintParams: PrintSettings): Boolean {
        return false
    }

    override fun getPageIndex(): Int? {
        return pdfFragment.getPageIndex()
    }

    /**
     * Always reports success; the index is passed on unchecked, with true as the second argument.
     */
    override fun setPageIndex(i: Int): Boolean {
        pdfFragment.setPageIndex(i, true)
        return true
    }

    override fun executeUriAction(url: String): Boolean {
        pdfFragment.executeAction(UriAction(url))
        return true
    }

    /**
     * The mail parameters travel inside the share context, and the shared copy has its annotations
     * flattened.
     */
    override fun shareByMail(jsMailParams: JsMailParams): Boolean {
        val document = pdfFragment.getDocument()
        val activity = pdfFragment.getActivity()
        if (document == null || activity == null) {
            return false
        }

        DocumentSharingManager.shareDocument(
            ShareActivityContext(activity, jsMailParams),
            document,
            SharingOptions(PdfProcessorTask.AnnotationProcessingMode.FLATTEN)
        )
        return true
    }

    /**
     * True means the load was started, not that it finished; the result arrives on the main thread
     * at an importer holding this bridge and the context.
     */
    override fun loadAnnotationAsync(pageIndex: Int, annotationIndex: Int): Boolean {
        if (!Modules.getUpgradeStatus().isFeatureEnabled) {
            return false
        }

        val document = pdfFragment.getDocument()
        if (document != null) {
            val context = pdfFragment.getContext()
            if (context != null) {
                document.getAnnotationProvider().getAnnotationAsync(pageIndex, annotationIndex)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ButtonIconImporter(this, context))
                return true
            }
        }

        return false
    }

    /**
     * Each call makes a new handler bound to the given button and widget, so later changes to the
     * fields do not retarget an earlier listener.
     */
    fun buildImagePickedListener(
        context: Context,
        pushButtonElement: PushButtonFormElement,
        widgetAnnotation: WidgetAnnotation
    ): ImagePicker.OnImagePickedListener {
        return ImagePickedHandler(this, context, pushButtonElement, widgetAnnotation)
    }

    /**
     * After this, showImagePicker returns early until both targets are set again.
     */
    internal fun clearImagePickTarget() {
        pushButtonElement = null
        widgetAnnotation = null
    }

    companion object {
        /**
         * Lets showImagePicker find a picker fragment that is already open.
         */
        private const val IMAGE_PICKER_FRAGMENT_TAG = "JavaScript.IMAGE_PICKER_FRAGMENT_TAG"
    }
}
