// Stand-in for the PDF SDK type com.pspdfkit.annotations.PolygonAnnotation (only what the app and the SDK copy call).
package com.pspdfkit.annotations;

import android.graphics.PointF;
import java.util.Collections;
import java.util.List;

public class PolygonAnnotation extends BaseLineAnnotation {
    public List<PointF> getPoints() { return Collections.emptyList(); }
    public Object setPoints(List<PointF> p0) { return null; }
}
