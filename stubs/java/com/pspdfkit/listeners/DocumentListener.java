// Stand-in for the PDF SDK type com.pspdfkit.listeners.DocumentListener (only what the app and the SDK copy call).
package com.pspdfkit.listeners;

import android.graphics.PointF;
import android.view.MotionEvent;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.document.PdfDocument;

/**
 * Declares the document callbacks, each as an abstract method.
 */
public interface DocumentListener {
    boolean onDocumentClick();
    void onDocumentLoadFailed(Throwable p0);
    void onDocumentLoaded(PdfDocument p0);
    boolean onDocumentSave(PdfDocument p0, DocumentSaveOptions p1);
    void onDocumentSaveCancelled(PdfDocument p0);
    void onDocumentSaveFailed(PdfDocument p0, Throwable p1);
    void onDocumentSaved(PdfDocument p0);
    void onDocumentZoomed(PdfDocument p0, int p1, float p2);
    void onPageChanged(PdfDocument p0, int p1);
    boolean onPageClick(PdfDocument p0, int p1, MotionEvent p2, PointF p3, Annotation p4);
    void onPageUpdated(PdfDocument p0, int p1);
}
