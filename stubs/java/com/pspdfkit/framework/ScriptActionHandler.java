// Stand-in for the PDF SDK type com.pspdfkit.framework.ScriptActionHandler (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import com.pspdfkit.annotations.LinkAnnotation;
import com.pspdfkit.annotations.actions.AnnotationTriggerEvent;
import com.pspdfkit.forms.FormElement;

public interface ScriptActionHandler {
    Object executeDocumentLevelJavascripts = null;
    boolean executeFormEvent(FormElement p0, AnnotationTriggerEvent p1);
    boolean executeLinkAnnotation(LinkAnnotation p0);
    boolean executeScript(String p0);
}
