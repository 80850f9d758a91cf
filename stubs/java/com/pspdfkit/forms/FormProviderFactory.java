// Stand-in for the PDF SDK type com.pspdfkit.forms.FormProviderFactory (only what the app and the SDK copy call).
package com.pspdfkit.forms;

import com.pspdfkit.framework.InternalDocument;

public class FormProviderFactory {
    public static com.pspdfkit.framework.FormProvider createFromInternalDocument(InternalDocument p0) { return null; }
}
