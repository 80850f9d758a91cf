// Stand-in for the PDF SDK type com.pspdfkit.framework.MarkupViewFactory (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class MarkupViewFactory implements ViewPool.Factory<DocumentLoader> {
    public MarkupViewFactory(AnnotationViewManager p0) { }
    public DocumentLoader create() { return null; }
}
