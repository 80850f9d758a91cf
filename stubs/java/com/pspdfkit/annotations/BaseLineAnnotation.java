// Stand-in for the PDF SDK type com.pspdfkit.annotations.BaseLineAnnotation (only what the app and the SDK copy call).
package com.pspdfkit.annotations;

public class BaseLineAnnotation extends Annotation {
    public Object getLineWidth() { return null; }
    public Object setLineWidth(int p0) { return null; }
}
