// Stand-in for the PDF SDK type com.pspdfkit.forms.TextInputFormat (only what the app and the SDK copy call).
package com.pspdfkit.forms;

public enum TextInputFormat {
    NUMBER, DATE, TIME;
}
