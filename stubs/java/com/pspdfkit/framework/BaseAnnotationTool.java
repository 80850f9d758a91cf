// Stand-in for the PDF SDK type com.pspdfkit.framework.BaseAnnotationTool (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.annotations.stamps.StampPickerItem;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.framework.views.page.PageViewHolder;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/**
 * Constructors ignore their host and variant, leaving the public fields at defaults; getters
 * return null and picker, stamp and page callbacks do nothing.
 */
public class BaseAnnotationTool {
    public android.content.Context context;
    public PdfDocument document;
    public BaseAnnotationTool.Host host;
    public int pageIndex;
    public PageLayout pageView;
    public BaseAnnotationTool() { }
    public BaseAnnotationTool(AnnotationToolHost p0, AnnotationToolVariant p1) { }
    public void dismissPicker(boolean p0) { }
    public AnnotationTool getAnnotationTool() { return null; }
    public ModeType getToolVariant() { return null; }
    public void onAnnotationCreated(StampAnnotation p0) { }
    public void onPageAttached(PageViewHolder p0) { }
    public void onStampPicked(StampPickerItem p0, boolean p1) { }
    public void placeStamp(float p0, float p1) { }
    public static class Host {
        public void addAnnotationToPage(StampAnnotation p0) { }
        public AnnotationTool getActiveAnnotationTool() { return null; }
        public PdfFragment getFragment() { return null; }
    }
}
