/*
 * Opens each received Uri through UriLauncher with the owner's activity and document as read at
 * that call.
 */
package com.pspdfkit.framework

import android.net.Uri
import com.pspdfkit.framework.DocumentFragment.UriLauncher
import io.reactivex.functions.Consumer

internal class UriConsumer(private val owner: PdfActivityHost) : Consumer<Uri> {
    override fun accept(uri: Uri) {
        UriLauncher.openUri(owner.activity, owner.document, uri)
    }
}
