// Stand-in for the PDF SDK type com.pspdfkit.framework.AnnotationPropertyChange (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class AnnotationPropertyChange extends AnnotationReference {
    public Object newValue;
    public Object oldValue;
    public int propertyKey;
}
