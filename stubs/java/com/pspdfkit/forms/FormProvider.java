// Stand-in for the PDF SDK type com.pspdfkit.forms.FormProvider (only what the app and the SDK copy call).
package com.pspdfkit.forms;

import java.util.Collections;
import java.util.List;

public class FormProvider {
    public List<FormField> getFormFields() { return Collections.emptyList(); }
}
