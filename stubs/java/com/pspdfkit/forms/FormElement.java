// Stand-in for the PDF SDK type com.pspdfkit.forms.FormElement (only what the app and the SDK copy call).
package com.pspdfkit.forms;

import com.pspdfkit.annotations.Annotation;

public class FormElement {
    public Annotation getAnnotation() { return null; }
    public String getFullyQualifiedName() { return null; }
    public boolean isReadOnly() { return false; }
}
