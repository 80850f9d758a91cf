// Stand-in for the PDF SDK type com.pspdfkit.forms.CheckBoxFormElement (only what the app and the SDK copy call).
package com.pspdfkit.forms;

public class CheckBoxFormElement extends FormElement {
    public boolean deselect() { return false; }
    public boolean toggleSelection() { return false; }
}
