// Stand-in for the PDF SDK type com.pspdfkit.forms.ListBoxFormElement (only what the app and the SDK copy call).
package com.pspdfkit.forms;

import java.util.List;

public class ListBoxFormElement extends FormElement {
    public void setSelectedIndexes(List<Integer> p0) { }
}
