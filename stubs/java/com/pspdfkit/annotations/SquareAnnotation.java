// Stand-in for the PDF SDK type com.pspdfkit.annotations.SquareAnnotation (only what the app and the SDK copy call).
package com.pspdfkit.annotations;

import android.graphics.RectF;

public class SquareAnnotation extends Annotation {
    public SquareAnnotation() { }
    public SquareAnnotation(int p0, RectF p1) { }
}
