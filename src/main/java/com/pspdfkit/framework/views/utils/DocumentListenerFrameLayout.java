/*
 * Gives a FrameLayout default DocumentListener callbacks, so a subclass can override only the
 * document events it cares about. The load, zoom, page-update and save-result callbacks have empty
 * bodies. The boolean callbacks return fixed answers: clicks are reported as not handled, and
 * saving is allowed.
 */
package com.pspdfkit.framework.views.utils;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.listeners.DocumentListener;

/**
 * A {@link FrameLayout} base class that implements the {@link com.pspdfkit.listeners.DocumentListener}
 * interface with default reactions to document events.
 */
public class DocumentListenerFrameLayout extends FrameLayout implements DocumentListener {


    /**
     * Each constructor passes its arguments straight to the matching FrameLayout constructor, so
     * the view can be created in code or inflated from layout XML.
     */
    public DocumentListenerFrameLayout(Context context) {
        super(context);
    }

    public DocumentListenerFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public DocumentListenerFrameLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    /**
     * The four-argument FrameLayout constructor exists only from Android API level 21.
     */
    public DocumentListenerFrameLayout(Context context, AttributeSet attributeSet, int defStyle, int defStyleResource) {
        super(context, attributeSet, defStyle, defStyleResource);
    }

    @Override
    public void onDocumentLoaded(PdfDocument document) {

    }

    @Override
    public void onDocumentLoadFailed(Throwable exception) {

    }

    @Override
    public void onPageChanged(PdfDocument document, int pageIndex) {
        throw null;
    }

    @Override
    public void onDocumentZoomed(PdfDocument document, int pageIndex, float scaleFactor) {

    }

    @Override
    public boolean onDocumentClick() {
        // Returning false reports the document click as not consumed by this view.
        return false;
    }

    @Override
    public boolean onDocumentSave(PdfDocument document, DocumentSaveOptions saveOptions) {
        // Returning true lets the save go ahead; a subclass can override this and return false to
        // stop it.
        return true;
    }

    @Override
    public void onDocumentSaved(PdfDocument document) {
    }

    @Override
    public void onDocumentSaveCancelled(PdfDocument document) {
    }

    @Override
    public void onDocumentSaveFailed(PdfDocument document, Throwable exception) {
    }

    @Override
    public boolean onPageClick(PdfDocument document, int pageIndex, MotionEvent event, PointF pagePosition, Annotation clickedAnnotation) {
        // Returning false reports the page click as not consumed by this view.
        return false;
    }

    @Override
    public void onPageUpdated(PdfDocument document, int pageIndex) {

    }



}
