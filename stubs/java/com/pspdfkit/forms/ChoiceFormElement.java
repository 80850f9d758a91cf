// Stand-in for the PDF SDK type com.pspdfkit.forms.ChoiceFormElement (only what the app and the SDK copy call).
package com.pspdfkit.forms;

import java.util.Collections;
import java.util.List;

public class ChoiceFormElement extends FormElement {
    public List<FormOption> getOptions() { return Collections.emptyList(); }
    public void setSelectedIndexes(List<Integer> p0) { }
}
