/*
 * Connects a native document's script executor to the ScriptActionHandler calls. The constructor
 * binds the executor to a JavaScript virtual machine and a platform delegate. Each handler method
 * wraps its input in an event object and runs it through ScriptExecutor.execute. The companion
 * accessors let those event objects reach the private executor and provider.
 */
package com.pspdfkit.framework

import com.pspdfkit.annotations.LinkAnnotation
import com.pspdfkit.annotations.actions.AnnotationTriggerEvent
import com.pspdfkit.forms.FormElement
import com.pspdfkit.framework.jni.NativeDocumentProvider
import com.pspdfkit.framework.jni.NativeJSDocumentScriptExecutor

internal class DocumentScriptBridge(private val documentProvider: NativeDocumentProvider, vm: JavaScriptEngineHolder, nativePlatformDelegate: PlatformDelegate) : ScriptActionHandler {

    private val scriptExecutor: NativeJSDocumentScriptExecutor

    init {
        // Configuring must come first, because the executor is read from the provider only
        // afterwards; a null executor stops construction with IllegalStateException.
        documentProvider.configureDocumentScriptExecutor(vm.jsVirtualMachine)
        scriptExecutor = documentProvider.documentScriptExecutor
                ?: throw IllegalStateException("Document script executor could not be initialized!")

        scriptExecutor.setPlatformDelegate(nativePlatformDelegate)
    }

    override fun executeScript(script: String): Boolean {
        // Returns whatever ScriptExecutor.execute reports for the wrapped script.
        return ScriptExecutor.execute(ExecuteScriptLambda(this, script))
    }

    override fun executeLinkAnnotation(annotation: LinkAnnotation): Boolean {
        return ScriptExecutor.execute(ExecuteLinkAnnotationLambda(this, annotation))
    }

    override fun executeFormEvent(formElement: FormElement, annotationTriggerEvent: AnnotationTriggerEvent): Boolean {
        return ScriptExecutor.execute(ExecuteFormEventLambda(this, formElement, annotationTriggerEvent))
    }

    companion object {
        // Accessors the event executors use to reach a bridge's executor and provider.
        fun scriptExecutorOf(bridge: DocumentScriptBridge) = bridge.scriptExecutor
        fun documentProviderOf(bridge: DocumentScriptBridge) = bridge.documentProvider
    }

    fun executeDocumentLevelScripts() {
        documentProvider.executeDocumentLevelJavascripts()
    }
}
