// Stand-in for the PDF SDK type com.pspdfkit.annotations.InkAnnotation (only what the app and the SDK copy call).
package com.pspdfkit.annotations;

public class InkAnnotation extends Annotation {
    public Object getLineWidth() { return null; }
    public Object getLines() { return null; }
    public Object setLineWidth(int p0) { return null; }
}
