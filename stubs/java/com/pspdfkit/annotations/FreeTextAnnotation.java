// Stand-in for the PDF SDK type com.pspdfkit.annotations.FreeTextAnnotation (only what the app and the SDK copy call).
package com.pspdfkit.annotations;

import android.graphics.PointF;
import android.graphics.RectF;
import com.pspdfkit.utils.EdgeInsets;
import java.util.Collections;
import java.util.List;

/**
 * Constructors ignore page, rect and text, and getters give null, zero or empty, unlike the SDK.
 */
public class FreeTextAnnotation extends Annotation {
    public FreeTextAnnotation() { }
    public FreeTextAnnotation(int p0, RectF p1, String p2) { }
    public RectF getBoundingBox(RectF p0) { return null; }
    public List<PointF> getCallOutPoints() { return Collections.emptyList(); }
    public String getFontName() { return null; }
    public FreeTextAnnotation.FreeTextAnnotationIntent getIntent() { return null; }
    public LineEndType getLineEnd() { return null; }
    public EdgeInsets getTextInsets() { return null; }
    public float getTextSize() { return 0f; }
    public void setCallOutPoints(List<PointF> p0) { }
    public void setFontName(Object p0) { }
    public void setLineEnd(LineEndType p0) { }
    public void setTextInsets(EdgeInsets p0) { }
    public void setTextSize(int p0) { }
    public enum FreeTextAnnotationIntent {
        FREE_TEXT_CALLOUT, FREE_TEXT;
    }
}
