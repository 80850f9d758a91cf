// Stand-in for the PDF SDK type com.pspdfkit.forms.ListBoxFormElement (only what the app and the SDK copy call).
package com.pspdfkit.forms;

public class ListBoxFormElement extends ChoiceFormElement {
}
