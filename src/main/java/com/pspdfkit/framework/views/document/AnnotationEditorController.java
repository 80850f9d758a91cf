/*
 * Opens annotation editors for a document view and handles what happens when an editor is
 * dismissed. Both showEditor and restoreEditor attach an EditorDismissListener to the editor they
 * obtain. On dismissal, that listener resolves the editor's annotation against the view's current
 * document. If the edit was discarded, a note annotation is removed, with the removal recorded
 * first, while any other annotation only loses its contents. In every case the annotation is then
 * synchronized to its native object if attached, and the view is notified.
 */
package com.pspdfkit.framework.views.document;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.AnnotationChange;
import com.pspdfkit.framework.ResultCallback;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.editor.AnnotationEditor;
import com.pspdfkit.utils.PdfLog;

/**
 * Controller for editing annotations, which works based on the {@link AnnotationEditor} API.
 */
class AnnotationEditorController implements AnnotationEditorHandler {
    /**
     * Read again at each dismissal to get the current document and page layouts, and to report the
     * changed annotation.
     */
    private final DocumentView view;
    private PdfFragment fragment;
    /**
     * Passed to every editor created here, and also receives the removal change when a discarded
     * note is deleted.
     */
    private ResultCallback annotationRecorder;

    AnnotationEditorController(
            DocumentView view,
            PdfFragment fragment,
            ResultCallback annotationRecorder) {
        this.view = view;
        this.fragment = fragment;
        this.annotationRecorder = annotationRecorder;
    }

    /**
     * Rebuilds an editor from saved state rather than from an annotation, and does not call show.
     * When nothing is restored, no listener is attached.
     */
    public void restoreEditor() {
        AnnotationEditor editor =
                AnnotationEditor.restoreFromState(fragment, annotationRecorder);

        if (editor != null) {
            editor.setOnDismissedListener(new EditorDismissListener());
        }
    }

    @Override
    public void showEditor(Annotation annotation, boolean singleAnnotation) {
        AnnotationEditor editor =
                AnnotationEditor.forAnnotation(
                        annotation, fragment, annotationRecorder);

        if (editor == null) {
            // Annotation doesn't have an editor.
            return;
        }
        // Each editor gets a fresh listener. The listener keeps no state of its own and reads the
        // document from the view only when the dismissal happens.
        editor.setOnDismissedListener(new EditorDismissListener());
        editor.show(singleAnnotation);
    }

    private class EditorDismissListener implements AnnotationEditor.OnDismissedListener {

        /**
         * A discarded note is deleted outright, and any other discarded type only has its contents
         * set to null. A dismissal that was not discarded skips straight to the native sync and
         * the view notification, so saved edits also refresh the view.
         */
        private void applyDismissal(
                boolean discarded, final PdfDocument document, Annotation annotation)
                throws Exception {
            if (discarded) {
                if (annotation.getType() == AnnotationType.NOTE) {
                    // The removal change goes to the recorder before the annotation is taken off
                    // its page.
                    annotationRecorder.onResult(
                            AnnotationChange.createRemoval(
                                    annotation));

                    document.getAnnotationProvider().removeAnnotationFromPage(annotation);
                    final PageLayout pageLayout =
                            view.getPageLayout(annotation.getPageIndex());
                    // The page may have no layout at the moment, and then no page editor is reset.
                    if (pageLayout != null) {
                        pageLayout.getPageEditor().reset();
                    }
                } else {
                    // Other annotations are kept, only their contents are cleared.
                    annotation.setContents(null);
                }
            }
            // Ensure the changes are synchronized to the native object.
            if (annotation.isAttached()) {
                annotation.getInternal().synchronizeToNativeObjectIfAttached();
            }

            view.notifyAnnotationChanged(annotation);
        }

        private static void logMissingAnnotation(final Throwable throwable) throws Exception {
            PdfLog.d(
                    "PSPDFKit.AnnotationEditor",
                    throwable,
                    "Annotation to remove was not found!");
        }

        @Override
        public void onAnnotationEditorDismissed(
                AnnotationEditor editor, boolean discarded) {
            // Taken at dismissal time, not when the editor was shown, so a document that was
            // unloaded meanwhile ends the handling here.
            final PdfDocument document = view.getDocument();
            if (document == null) {
                // No document is loaded anymore.
                return;
            }

            // The annotation is resolved through the editor against the current document. A
            // failure is only logged as a missing annotation, and no view update happens.
            editor.getAnnotation(document).subscribe(annotation -> applyDismissal(discarded, document, annotation),
                    error -> {
                        logMissingAnnotation(error);
                    });
        }

    }

}
