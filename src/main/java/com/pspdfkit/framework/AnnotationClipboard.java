/*
 * Bridges annotation clipboard operations to the UI by delegating copy, cut and paste to an
 * AnnotationClipboardActions instance and reacting to their results. The AnnotationProvider2
 * methods map onto clipboard work: addAnnotation copies, removeAnnotation cuts, and
 * getAnnotation/getAnnotationAt paste onto a page. Each returned stream is moved to the Android
 * main thread before its side effect runs, so the toasts and fragment updates happen there. A
 * pasted annotation is selected in the PdfFragment and reported as changed.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.PointF;
import android.widget.Toast;

import com.pspdfkit.R;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.defaults.AnnotationPreferencesManager;
import com.pspdfkit.ui.PdfFragment;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class AnnotationClipboard implements AnnotationProvider2 {

    /**
     * Application context, so the toasts shown when an async operation finishes do not keep the
     * context passed to the constructor referenced.
     */
    private final Context appContext;

    private final AnnotationClipboardActions actions;

    private final PdfFragment fragment;

    public AnnotationClipboard(Context context, AnnotationPreferencesManager annotationPreferencesManager,
                               PdfFragment fragment, ResultCallback resultCallback) {
        this.appContext = context.getApplicationContext();
        this.fragment = fragment;
        this.actions = new AnnotationClipboardActions(annotationPreferencesManager, fragment.getConfiguration(), resultCallback);
    }

    /**
     * Passes the document on to the clipboard actions that all copy, cut and paste calls here
     * delegate to.
     */
    public void setListener(InternalDocument document) {
        actions.setDocument(document);
    }

    @Override
    public Completable addAnnotation(Annotation annotation) {
        // observeOn comes before doOnComplete so the toast is shown on the main thread, whatever
        // thread the copy completes on.
        return actions.copyAnnotation(annotation)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        showCopiedToast();
                    }
                });
    }

    @Override
    public Completable removeAnnotation(Annotation annotation) {
        return actions.cutAnnotation(annotation)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        showCutToast();
                    }
                });
    }

    @Override
    public boolean hasUnsavedChanges() {
        // True while the actions hold a copied annotation, meaning a paste has something to
        // insert.
        return actions.hasCopiedAnnotation();
    }

    private void showCopiedToast() throws Exception {
        Toast.makeText(appContext, R.string.pspdf__annotation_copied, Toast.LENGTH_SHORT).show();
    }

    private void showCutToast() throws Exception {
        Toast.makeText(appContext, R.string.pspdf__annotation_cut, Toast.LENGTH_SHORT).show();
    }

    /**
     * Selecting the pasted annotation and notifying the fragment makes it appear selected and
     * redrawn immediately after the paste.
     */
    private void onPastedAnnotation(Annotation annotation) throws Exception {
        fragment.setSelectedAnnotation(annotation);
        fragment.notifyAnnotationHasChanged(annotation);

        Toast.makeText(appContext, R.string.pspdf__annotation_pasted, Toast.LENGTH_SHORT).show();
    }

    private void onPastedAnnotationAt(Annotation annotation) throws Exception {
        fragment.setSelectedAnnotation(annotation);
        fragment.notifyAnnotationHasChanged(annotation);

        Toast.makeText(appContext, R.string.pspdf__annotation_pasted, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Maybe<Annotation> getAnnotation(int pageIndex) {
        // doOnSuccess fires only when the Maybe emits an annotation; if the paste completes empty,
        // there is no selection and no toast.
        return actions.pasteAnnotation(pageIndex)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new Consumer<Annotation>() {
                    @Override
                    public void accept(Annotation annotation) throws Exception {
                        onPastedAnnotation(annotation);
                    }
                });
    }

    @Override
    public Maybe<Annotation> getAnnotationAt(int pageIndex, PointF position) {
        return actions.pasteAnnotationAt(pageIndex, position)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new Consumer<Annotation>() {
                    @Override
                    public void accept(Annotation annotation) throws Exception {
                        onPastedAnnotationAt(annotation);
                    }
                });
    }
}
