/*
 * Runs the JavaScript handler that matches a form field trigger event through the script bridge's
 * executor. Event info is built from the bridge's document provider and the field's fully
 * qualified name. Seven trigger events map to executor callbacks; any other event logs a warning
 * and returns an empty result instead of throwing.
 */
package com.pspdfkit.framework

import com.pspdfkit.annotations.actions.AnnotationTriggerEvent
import com.pspdfkit.forms.FormElement
import com.pspdfkit.framework.jni.NativeJSEventSourceTargetInfo
import com.pspdfkit.framework.jni.NativeJSResult
import com.pspdfkit.utils.PdfLog

internal class FormFieldEventExecutor(private val scriptHost: DocumentScriptBridge,
                                      private val formElement: FormElement,
                                      private val triggerEvent: AnnotationTriggerEvent) : () -> Any {
    override fun invoke(): Any {
        // The same source and target info is built once and used by whichever handler runs; the
        // fully qualified name identifies the target field.
        val fieldEventInfo = NativeJSEventSourceTargetInfo(DocumentScriptBridge.documentProviderOf(scriptHost), formElement.fullyQualifiedName)
        when (triggerEvent) {
            AnnotationTriggerEvent.CURSOR_ENTERS -> return DocumentScriptBridge.scriptExecutorOf(scriptHost).onFieldMouseEnter(fieldEventInfo)
            AnnotationTriggerEvent.CURSOR_EXITS -> return DocumentScriptBridge.scriptExecutorOf(scriptHost).onFieldMouseExit(fieldEventInfo)
            AnnotationTriggerEvent.MOUSE_DOWN -> return DocumentScriptBridge.scriptExecutorOf(scriptHost).onFieldMouseDown(fieldEventInfo)
            AnnotationTriggerEvent.MOUSE_UP -> return DocumentScriptBridge.scriptExecutorOf(scriptHost).onFieldMouseUp(fieldEventInfo)
            AnnotationTriggerEvent.RECEIVE_FOCUS -> return DocumentScriptBridge.scriptExecutorOf(scriptHost).onFieldFocus(fieldEventInfo)
            // LOOSE_FOCUS goes to the blur handler, the counterpart of RECEIVE_FOCUS going to the
            // focus handler.
            AnnotationTriggerEvent.LOOSE_FOCUS -> return DocumentScriptBridge.scriptExecutorOf(scriptHost).onFieldBlur(fieldEventInfo)
            AnnotationTriggerEvent.FIELD_FORMAT -> return DocumentScriptBridge.scriptExecutorOf(scriptHost).onFieldFormat(fieldEventInfo)
            else -> {
                PdfLog.w(TAG, "JavaScript execution for event $triggerEvent is not supported")
                // Callers receive a result with all three fields null instead of an exception, so
                // they can handle every event the same way.
                return NativeJSResult(null, null, null)
            }
        }
    }

    companion object {
        private val TAG = "PSPDFKit.JavaScript"
    }
}
