// Stand-in for the PDF SDK type com.pspdfkit.annotations.InkAnnotation (only what the app and the SDK copy call).
package com.pspdfkit.annotations;

public class InkAnnotation extends Annotation {
    public Object getLineWidth() { return null; }
    public InkAnnotation.Lines getLines() { return null; }
    public Object setLineWidth(int p0) { return null; }
    public static class Lines {
        public int size() { return 0; }
    }
}
