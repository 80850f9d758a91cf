// Stand-in for the PDF SDK type com.pspdfkit.framework.AnnotationGroupItem (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import com.pspdfkit.annotations.Annotation;
import java.util.Collections;
import java.util.List;

public class AnnotationGroupItem {
    public List<Annotation> getAnnotations() { return Collections.emptyList(); }
}
