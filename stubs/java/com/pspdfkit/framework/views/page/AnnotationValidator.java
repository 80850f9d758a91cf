// Stand-in for the PDF SDK type com.pspdfkit.framework.views.page.AnnotationValidator (only what the app and the SDK copy call).
package com.pspdfkit.framework.views.page;

import com.pspdfkit.annotations.Annotation;

public class AnnotationValidator {
    public static boolean isValid(Annotation p0) { return false; }
}
