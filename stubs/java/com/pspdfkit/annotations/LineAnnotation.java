// Stand-in for the PDF SDK type com.pspdfkit.annotations.LineAnnotation (only what the app and the SDK copy call).
package com.pspdfkit.annotations;

import android.graphics.PointF;
import androidx.core.util.Pair;

public class LineAnnotation extends BaseLineAnnotation {
    public Pair<LineEndType,LineEndType> getLineEnds() { return null; }
    public Pair<PointF,PointF> getPoints() { return null; }
    public Object setLineEnds(LineEndType p0, LineEndType p1) { return null; }
    public Object setPoints(PointF p0, PointF p1) { return null; }
}
