package com.pspdfkit.framework

import com.pspdfkit.framework.jni.NativeJSEventSourceTargetInfo

/**
 * Runs a JavaScript action script through the script bridge's executor, with event info naming the
 * bridge's document provider and no target field.
 */
internal class JavascriptActionExecutor(private val scriptHost: DocumentScriptBridge,
                                        private val script: String) : () -> Any {
    override fun invoke(): Any {
        return DocumentScriptBridge.scriptExecutorOf(scriptHost)
            .executeJavascriptAction(script, NativeJSEventSourceTargetInfo(DocumentScriptBridge.documentProviderOf(scriptHost), null))
    }
}
