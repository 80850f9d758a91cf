/*
 * Runs a GoToEmbeddedAction by fetching the named embedded file from the fragment's document and
 * sharing it. EmbeddedFileConsumer receives the file and calls shareEmbeddedFile, which prepares
 * the file and hands the result to SharingConsumer.
 */
package com.pspdfkit.framework

import android.text.TextUtils
import com.pspdfkit.annotations.actions.Action
import com.pspdfkit.annotations.actions.ActionSender
import com.pspdfkit.annotations.actions.GoToEmbeddedAction
import com.pspdfkit.document.files.EmbeddedFile
import com.pspdfkit.document.sharing.DocumentSharingProviderProcessor
import com.pspdfkit.ui.PdfFragment

class GoToEmbeddedActionExecutor(private val fragment: PdfFragment) : ActionExecutor<Action> {
    override fun executeAction(action: Action, sender: ActionSender?): Boolean {
        val embeddedAction = action as GoToEmbeddedAction
        // A missing path or an unloaded document gives false, and no lookup starts.
        if (TextUtils.isEmpty(embeddedAction.pdfPath) || fragment.document == null) {
            return false
        }
        val document = fragment.document!!
        document.embeddedFilesProvider.getEmbeddedFileWithFileNameAsync(embeddedAction.pdfPath!!, true).subscribe(EmbeddedFileConsumer(this, embeddedAction))

        // True only means the lookup has started, because the file is shared later, after the
        // async call emits.
        return true
    }

    companion object {

        internal fun shareEmbeddedFile(executor: GoToEmbeddedActionExecutor, file: EmbeddedFile, pageIndex: Int) {
            DocumentSharingProviderProcessor.prepareEmbeddedFileForSharing(executor.fragment.requireContext(), file)
                    .subscribeOn(Modules.getSchedulerProvider().getScheduler(10))
                    .subscribe(SharingConsumer(executor, pageIndex))
        }
    }
}
