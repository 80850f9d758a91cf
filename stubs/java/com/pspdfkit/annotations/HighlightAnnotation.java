// Stand-in for the PDF SDK type com.pspdfkit.annotations.HighlightAnnotation (only what the app and the SDK copy call).
package com.pspdfkit.annotations;

import java.util.ArrayList;

public class HighlightAnnotation extends TextMarkupAnnotation {
    public HighlightAnnotation() { }
    public HighlightAnnotation(Object p0, ArrayList<Object> p1) { }
}
