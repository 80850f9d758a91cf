// Stand-in for the PDF SDK type com.pspdfkit.forms.RadioButtonFormElement (only what the app and the SDK copy call).
package com.pspdfkit.forms;

public class RadioButtonFormElement extends FormElement {
    public boolean deselect() { return false; }
    public boolean select() { return false; }
}
