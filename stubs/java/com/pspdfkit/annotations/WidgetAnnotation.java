// Stand-in for the PDF SDK type com.pspdfkit.annotations.WidgetAnnotation (only what the app and the SDK copy call).
package com.pspdfkit.annotations;

import com.pspdfkit.forms.FormElement;
import io.reactivex.MaybeSource;

public class WidgetAnnotation extends Annotation {
    public FormElement getFormElement() { return null; }
    public MaybeSource<FormElement> getFormElementAsync() { return null; }
}
