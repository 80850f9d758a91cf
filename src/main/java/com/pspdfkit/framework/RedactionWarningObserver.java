/*
 * Observes a lookup that may or may not yield an annotation, before a document-editor action. If
 * an annotation arrives, a warning dialog is shown and the action runs only when OK is pressed. If
 * none arrives, the action runs directly. On error the action is skipped. Every path dismisses the
 * progress dialog.
 */
package com.pspdfkit.framework;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.pspdfkit.R;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.ui.document.editor.DocumentEditorProgressDialog;

class RedactionWarningObserver extends AnnotationObserver<Annotation> {
    final Runnable completionAction;
    final DocumentEditorProgressDialog progressDialog;
    final Context context;

    RedactionWarningObserver(DocumentEditor documentEditor, Runnable completionAction, DocumentEditorProgressDialog progressDialog, Context context) {
        this.completionAction = completionAction;
        this.progressDialog = progressDialog;
        this.context = context;
    }

    @Override
    public void onSuccess(Annotation annotation) {
        // Cancel has no listener, so it only closes the dialog and the action never runs.
        new AlertDialog.Builder(context)
                .setMessage(R.string.pspdf__redaction_editor_warning)
                .setPositiveButton(R.string.pspdf__ok, (dialog, which) -> completionAction.run())
                .setNegativeButton(R.string.pspdf__cancel, null)
                .show();
        progressDialog.dismiss();
    }

    @Override
    public void onComplete() {
        completionAction.run();
        progressDialog.dismiss();
    }

    @Override
    public void onError(Throwable e) {
        // The error is not shown or logged, and completionAction does not run.
        progressDialog.dismiss();
    }
}
