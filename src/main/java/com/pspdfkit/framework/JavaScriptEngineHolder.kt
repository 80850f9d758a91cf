/*
 * Builds the native JavaScript virtual machine once per holder, first copying the bundled dist
 * assets into a local directory and passing that directory's path to the machine.
 */
package com.pspdfkit.framework

import com.pspdfkit.framework.jni.NativeJSVirtualMachine
import com.pspdfkit.framework.utilities.copyAssetsDirectory
import com.pspdfkit.framework.utilities.getPspdfkitPath
import com.pspdfkit.utils.PdfLog
import java.io.File
import java.io.IOException

/**
 * Holds an instance of the native JavaScript virtual machine.
 */
class JavaScriptEngineHolder {
    val jsVirtualMachine: NativeJSVirtualMachine

    init {
        // dist is null when there is no context or when the copy throws IOException; the machine
        // is then still created, with a null path.
        val dist: File? = try {
            Modules.getContext()?.let {
                it.copyAssetsDirectory(getPspdfkitPath("dist"), "dist")
            }
        } catch (e: IOException) {
            null
        }

        if (dist == null) {
            PdfLog.w("PSPDFKit.JavaScript", "The JavaScript API minified bundle is not available on this platform. PDFs containing JavaScript may not work correctly.")
        }

        jsVirtualMachine = NativeJSVirtualMachine.create(dist?.absolutePath)
    }
}
