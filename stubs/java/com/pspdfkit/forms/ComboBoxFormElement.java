// Stand-in for the PDF SDK type com.pspdfkit.forms.ComboBoxFormElement (only what the app and the SDK copy call).
package com.pspdfkit.forms;

public class ComboBoxFormElement extends ChoiceFormElement {
    public boolean setCustomText(String p0) { return false; }
}
