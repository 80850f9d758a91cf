// Stand-in for the PDF SDK type com.pspdfkit.framework.AnnotationToolBase (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.graphics.RectF;
import com.pspdfkit.annotations.BaseRectsAnnotation;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;
import java.util.List;

public class AnnotationToolBase {
    public int pageIndex;
    public AnnotationToolBase() { }
    public AnnotationToolBase(AnnotationToolHost p0, AnnotationToolVariant p1) { }
    protected BaseRectsAnnotation createHighlight(List<RectF> p0) { return null; }
    public AnnotationTool getAnnotationTool() { return null; }
    public AnnotationType2 getAnnotationType() { return null; }
}
