// Stand-in for the PDF SDK type com.pspdfkit.framework.views.page.PageLayout (only what the app and the SDK copy call).
package com.pspdfkit.framework.views.page;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.DocumentInfoSerializable;
import com.pspdfkit.framework.jni.NativePageInfo;
import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.utils.PageRect;
import com.pspdfkit.utils.Size;

/**
 * Imitates the SDK's page view: getters return null, zero or false and other methods do nothing,
 * except getLocalVisibleRect, which fills a new Rect through the inherited View overload and
 * returns it.
 */
public class PageLayout extends View {
    public PageLayout() { super((Context) null); }
    public void addView(DragListener p0) { }
    public RectF findRectAt(int p0, int p1) { return null; }
    public FormEditor getFormEditor() { return null; }
    public PageEditor getPageEditor() { return null; }
    public Matrix getPageMatrix(Matrix p0) { return null; }
    public android.graphics.Rect getLocalVisibleRect() { android.graphics.Rect r = new android.graphics.Rect(); getLocalVisibleRect(r); return r; }
    public Object getPageToViewMatrix(Matrix p0) { return null; }
    public DocumentView getParentView() { return null; }
    public Object getPdfToViewTransformation(Object p0) { return null; }
    public DocumentInfoSerializable getState() { return null; }
    public RectF getZoomRectAt(int p0, int p1) { return null; }
    public boolean hasRenderedPage() { return false; }
    public void notifyAnnotationsLoaded() { }
    public void onZoomChanged() { }
    public void onZoomChanging() { }
    public void onZoomFinished(boolean p0) { }
    public void refresh(Object p0) { }
    public void refreshRendering(boolean p0) { }
    public void refreshRendering(OnRenderedListener p0) { }
    public interface OnRenderedListener { void onRendered(PageRenderState state, PageRenderState.RenderQuality quality); }
    public void removeView(DragListener p0) { }
    public void render(boolean p0, Object p1) { }
    public void setRenderQuality(PageRenderState.RenderQuality p0) { }
    public boolean shouldDrawTiles() { return false; }
    public static class PageLayoutParams extends ViewGroup.LayoutParams {
        public Object alignment;
        public RectF bounds;
        public NativePageInfo pageInfo;
        public Object zoomCentered;
        public PageLayoutParams() { super((Context) null, (AttributeSet) null); }
        public PageLayoutParams(PageRect p0, Object p1) { super((Context) null, (AttributeSet) null); }
        /**
         * These constants are plain Object fields that are never assigned here, so they stay null.
         */
        public static class Alignment {
            public static Object CENTER;
            public static Object TOP_LEFT;
        }
        public static class CoordinateSpace {
            public static Object PDF;
        }
    }
    public static class PageState {
        public void excludeAnnotation(Annotation p0) { }
        public void excludeAnnotationType(AnnotationType p0) { }
        public PdfDocument getDocument() { return null; }
        public int getPageIndex() { return 0; }
        public void includeAnnotation(Annotation p0) { }
        public void includeAnnotationType(AnnotationType p0) { }
        public boolean isAnnotationExcluded(Annotation p0) { return false; }
    }
    public static class State {
        public PdfDocument getDocument() { return null; }
        public int getPageIndex() { return 0; }
        public Size getPageSize() { return null; }
        public Object getRenderExtras() { return null; }
        public Object getRenderOptions() { return null; }
        public float getZoomScale() { return 0f; }
    }
}
