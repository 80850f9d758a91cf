// Stand-in for the PDF SDK type com.pspdfkit.framework.AnnotationConfigBase (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class AnnotationConfigBase {
    public AnnotationConfigBase() { }
    public AnnotationConfigBase(Object p0) { }
}
