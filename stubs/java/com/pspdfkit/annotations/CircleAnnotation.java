// Stand-in for the PDF SDK type com.pspdfkit.annotations.CircleAnnotation (only what the app and the SDK copy call).
package com.pspdfkit.annotations;

import android.graphics.RectF;

public class CircleAnnotation extends Annotation {
    public CircleAnnotation() { }
    public CircleAnnotation(int p0, RectF p1) { }
}
