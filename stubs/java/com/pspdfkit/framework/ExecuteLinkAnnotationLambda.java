// Stand-in for the PDF SDK type com.pspdfkit.framework.ExecuteLinkAnnotationLambda (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class ExecuteLinkAnnotationLambda {
    public ExecuteLinkAnnotationLambda() { }
    public ExecuteLinkAnnotationLambda(Object p0, Object p1) { }
}
