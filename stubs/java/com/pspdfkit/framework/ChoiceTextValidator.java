// Stand-in for the PDF SDK type com.pspdfkit.framework.ChoiceTextValidator (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import com.pspdfkit.forms.ChoiceFormElement;
import com.pspdfkit.forms.ComboBoxFormElement;

public class ChoiceTextValidator {
    public static void validate(ChoiceFormElement p0) { }
    public static ChoiceTextValidator.Result validate(ComboBoxFormElement p0, String p1) { return null; }
    public static class Result {
        public String getValidatedText() { return null; }
    }
}
