// Stand-in for the PDF SDK type com.pspdfkit.forms.TextFormElement (only what the app and the SDK copy call).
package com.pspdfkit.forms;

public class TextFormElement extends FormElement {
    public boolean setText(String p0) { return false; }
}
