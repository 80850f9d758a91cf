// Stand-in for the PDF SDK type com.pspdfkit.forms.FormOption (only what the app and the SDK copy call).
package com.pspdfkit.forms;

public class FormOption {
    public String getLabel() { return null; }
}
