// Stand-in for the PDF SDK type com.pspdfkit.forms.FormType (only what the app and the SDK copy call).
package com.pspdfkit.forms;

public enum FormType {
    TEXT, CHECKBOX, COMBOBOX, LISTBOX, RADIOBUTTON;
}
