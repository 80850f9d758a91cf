// Stand-in for the PDF SDK type com.pspdfkit.annotations.InkAnnotation (only what the app and the SDK copy call).
package com.pspdfkit.annotations;

import android.graphics.PointF;
import java.util.Collections;
import java.util.List;

public class InkAnnotation extends Annotation {
    public Object getLineWidth() { return null; }
    public List<List<PointF>> getLines() { return Collections.emptyList(); }
    public Object setLineWidth(int p0) { return null; }
}
