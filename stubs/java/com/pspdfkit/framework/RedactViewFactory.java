// Stand-in for the PDF SDK type com.pspdfkit.framework.RedactViewFactory (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class RedactViewFactory implements ViewPool.Factory<RedactionPreviewAnnotationRenderer> {
    public RedactViewFactory(AnnotationViewManager p0) { }
    public RedactionPreviewAnnotationRenderer create() { return null; }
}
