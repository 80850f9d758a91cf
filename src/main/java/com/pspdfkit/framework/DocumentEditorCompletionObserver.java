/*
 * Reports how a document save from the editor ended. On success it closes the progress dialog and
 * tells the editor's save observer. On failure it turns the same dialog into an error message and
 * logs the throwable.
 */
package com.pspdfkit.framework;

import android.content.Context;

import com.pspdfkit.R;
import com.pspdfkit.ui.document.editor.DocumentEditorProgressDialog;
import com.pspdfkit.utils.PdfLog;

class DocumentEditorCompletionObserver extends CompletionObserver {

    final DocumentEditor editor;

    final DocumentEditorProgressDialog progressDialog;

    final Context context;

    DocumentEditorCompletionObserver(
            DocumentEditor editor,
            DocumentEditorProgressDialog progressDialog,
            Context context) {
        this.editor = editor;
        this.progressDialog = progressDialog;
        this.context = context;
    }

    @Override
    public void onComplete() {
        progressDialog.dismiss();
        editor.saveObserver.onDocumentSaved();
    }

    @Override
    public void onError(Throwable t) {
        // The context is kept so the dialog can show this error; the dialog is not dismissed on
        // this path.
        progressDialog.showErrorDialog(context, R.string.pspdf__document_could_not_be_saved);
        PdfLog.e("PSPDFKit.DocumentEditor", t, "Document couldn't be saved.");
    }
}
