package com.pspdfkit.framework

import com.pspdfkit.annotations.LinkAnnotation
import com.pspdfkit.framework.jni.NativeJSEventSourceTargetInfo

/**
 * Fires the mouse-up JavaScript handler for a link annotation through the bridge's executor,
 * naming the link by page index and object number, with event info that carries no field name.
 */
internal class LinkMouseUpExecutor(private val scriptHost: DocumentScriptBridge,
                                    private val linkAnnotation: LinkAnnotation) : () -> Any {
    override fun invoke(): Any {
        return DocumentScriptBridge.scriptExecutorOf(scriptHost).onLinkMouseUp(
            linkAnnotation.pageIndex, linkAnnotation.objectNumber,
            NativeJSEventSourceTargetInfo(DocumentScriptBridge.documentProviderOf(scriptHost), null))
    }
}
