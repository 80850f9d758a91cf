// Stand-in for the PDF SDK type com.pspdfkit.framework.LinkAnnotationView (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import com.pspdfkit.annotations.LinkAnnotation;
import com.pspdfkit.annotations.actions.ActionResolver;

public class LinkAnnotationView extends AnnotationView {
    public LinkAnnotationView() { }
    public LinkAnnotationView(LinkAnnotation p0, ActionResolver p1) { }
}
