// Stand-in for the PDF SDK type com.pspdfkit.forms.ComboBoxFormElement (only what the app and the SDK copy call).
package com.pspdfkit.forms;

import java.util.List;

public class ComboBoxFormElement extends FormElement {
    public void setSelectedIndexes(List<Integer> p0) { }
}
