/*
 * Once the embedded file named by a GoToEmbeddedAction arrives, shares it through the executor
 * together with that action's page index.
 */
package com.pspdfkit.framework

import com.pspdfkit.annotations.actions.GoToEmbeddedAction
import com.pspdfkit.document.files.EmbeddedFile
import io.reactivex.functions.Consumer

internal class EmbeddedFileConsumer(private val executor: GoToEmbeddedActionExecutor, private val action: GoToEmbeddedAction) : Consumer<EmbeddedFile> {
    override fun accept(file: EmbeddedFile) {
        GoToEmbeddedActionExecutor.shareEmbeddedFile(executor, file, action.pageIndex)
    }
}
