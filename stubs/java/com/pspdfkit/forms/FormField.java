// Stand-in for the PDF SDK type com.pspdfkit.forms.FormField (only what the app and the SDK copy call).
package com.pspdfkit.forms;

import java.util.List;

public class FormField {
    public FormElement getFormElement() { return null; }
    public List<FormElement> getFormElements() { return null; }
    public FormType getType() { return null; }
    public void reset() { }
}
