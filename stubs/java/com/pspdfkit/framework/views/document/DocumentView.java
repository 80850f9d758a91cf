// Stand-in for the PDF SDK type com.pspdfkit.framework.views.document.DocumentView (only what the app and the SDK copy call).
package com.pspdfkit.framework.views.document;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.datastructures.TextSelection;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.framework.AnnotationConverter;
import com.pspdfkit.framework.AnnotationPreferences;
import com.pspdfkit.framework.FormEditorFactory;
import com.pspdfkit.framework.MediaContentState;
import com.pspdfkit.framework.ResultCallback;
import com.pspdfkit.framework.ViewStateTracker;
import com.pspdfkit.framework.ZoomCommand;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.listeners.DocumentListener;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.audio.AudioModeManager;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;
import java.util.Collections;
import java.util.List;

/**
 * Imitates the SDK's document view only as far as callers need: each getter returns null, zero,
 * false or an empty list, and every other method does nothing, so nothing here shows how the real
 * view behaves.
 */
public class DocumentView extends View {
    public PdfDocument document;
    public DocumentListener documentListener;
    public Object updatePending;
    public DocumentView() { super((Context) null); }
    public AnnotationTool getActiveAnnotationTool() { return null; }
    public AnnotationToolVariant getActiveAnnotationToolVariant() { return null; }
    public DocumentView.AnnotationListeners getAnnotationListeners() { return null; }
    public AnnotationPreferences getAnnotationPreferences() { return null; }
    public PdfDocument getDocument() { return null; }
    public List<MediaContentState> getMediaContentStates() { return Collections.emptyList(); }
    public int getPage() { return 0; }
    public PageLayout getPageLayout(int p0) { return null; }
    public Matrix getPageMatrix(int p0, Matrix p1, boolean p2) { return null; }
    public int getPageScrollPosition(int p0) { return 0; }
    public void getPageTransformation(int p0, Matrix p1, boolean p2) { }
    public DocumentView getParentView() { return null; }
    public List<Annotation> getSelectedAnnotations() { return Collections.emptyList(); }
    public FormElement getSelectedFormElement() { return null; }
    public TextSelection getTextSelection() { return null; }
    public ViewStateTracker.ZoomRequest getViewState() { return null; }
    public List<Integer> getVisiblePages() { return Collections.emptyList(); }
    public float getZoomScale(int p0) { return 0f; }
    public void initialize(PdfFragment p0, ResultCallback p1, FormEditorFactory p2, AnnotationConverter p3, AudioModeManager p4) { }
    public boolean isDisplayed() { return false; }
    public boolean isDocumentScrollable() { return false; }
    public boolean isRectVisible(RectF p0, int p1) { return false; }
    public boolean isRenderingDone() { return false; }
    public boolean isScrolling() { return false; }
    public boolean isZooming() { return false; }
    public void notifyAnnotationChanged(Annotation p0) { }
    public void onZoomRequestApplied(ZoomCommand.ZoomRequest p0) { }
    public void performUpdate() { }
    public void release() { }
    public void setDocumentListener(PdfFragment p0) { }
    public void setDocumentScrollListener(PdfFragment p0) { }
    public void setMediaContentStates(List<MediaContentState> p0) { }
    public void setOnVisiblePagesRenderedListener(Runnable p0) { }
    public void setScrollingEnabled(boolean p0) { }
    public void setZoomingEnabled(boolean p0) { }
    public void updateAnnotation(Annotation p0) { }
    public void updateCurrentPage(Object p0) { }
    public void updateVisiblePages() { }
    public static class AnnotationListeners {
        public Object clear() { return null; }
    }
}
