// Stand-in for the PDF SDK type com.pspdfkit.annotations.HighlightAnnotation (only what the app and the SDK copy call).
package com.pspdfkit.annotations;

import android.graphics.RectF;
import java.util.List;

public class HighlightAnnotation extends TextMarkupAnnotation {
    public HighlightAnnotation() { }
    public HighlightAnnotation(int p0, List<RectF> p1) { }
}
