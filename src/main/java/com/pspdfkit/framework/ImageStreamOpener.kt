package com.pspdfkit.framework

import android.content.Context
import android.net.Uri
import com.pspdfkit.framework.utilities.getInputStream
import java.io.InputStream

/**
 * Each invocation returns getInputStream's stream for the stored image URI, resolved through the
 * stored context.
 */
internal class ImageStreamOpener(private val context: Context, private val imageUri: Uri) : () -> InputStream {
    override fun invoke(): InputStream = getInputStream(context, imageUri)
}
