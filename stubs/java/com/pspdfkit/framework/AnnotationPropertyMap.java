// Stand-in for the PDF SDK type com.pspdfkit.framework.AnnotationPropertyMap (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class AnnotationPropertyMap {
    public <T> T get(AnnotationPropertyKey p0) { return null; }
    public <T> T get(AnnotationPropertyKey p0, T p1) { return null; }
    public <T> T getOrDefault(AnnotationPropertyKey p0, T p1) { return null; }
    public Object put(AnnotationPropertyKey p0, Object p1) { return null; }
    public void set(AnnotationPropertyKey p0, Object p1) { }
}
