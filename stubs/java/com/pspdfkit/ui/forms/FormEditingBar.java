// Stand-in for the PDF SDK type com.pspdfkit.ui.forms.FormEditingBar (only what the app and the SDK copy call).
package com.pspdfkit.ui.forms;

public class FormEditingBar {
}
