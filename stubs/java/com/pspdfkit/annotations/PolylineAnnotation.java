// Stand-in for the PDF SDK type com.pspdfkit.annotations.PolylineAnnotation (only what the app and the SDK copy call).
package com.pspdfkit.annotations;

import android.graphics.PointF;
import androidx.core.util.Pair;
import java.util.Collections;
import java.util.List;

public class PolylineAnnotation extends BaseLineAnnotation {
    public Pair<LineEndType,LineEndType> getLineEnds() { return null; }
    public List<PointF> getPoints() { return Collections.emptyList(); }
    public Object setLineEnds(LineEndType p0, LineEndType p1) { return null; }
    public Object setPoints(List<PointF> p0) { return null; }
}
