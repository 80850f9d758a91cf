/*
 * Receives the outcome of a document save started from the document editor and closes its progress
 * dialog. A successful result is read as a Uri and handed to the editor's export listener.
 * Completion without a value is treated as a cancel and only logged. An error keeps the dialog
 * open and switches it to an error message.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.pspdfkit.R;
import com.pspdfkit.ui.document.editor.DocumentEditorProgressDialog;
import com.pspdfkit.utils.PdfLog;

class DocumentSaveObserver extends AnnotationObserver {
    @NonNull final DocumentEditorProgressDialog progressDialog;
    @NonNull final Context context;
    @NonNull final DocumentEditor controller;

    DocumentSaveObserver(@NonNull DocumentEditor controller, @NonNull DocumentEditorProgressDialog progressDialog, @NonNull Context context) {
        this.controller = controller;
        this.progressDialog = progressDialog;
        this.context = context;
    }

    @Override
    public void onComplete() {
        progressDialog.dismiss();
        PdfLog.d("PSPDFKit.DocumentEditor", "Document saving was canceled.");
    }

    @Override
    public void onSuccess(Object file) {
        // Any non-Uri value throws ClassCastException.
        Uri uri = (Uri) file;
        progressDialog.dismiss();
        controller.exportListener.onDocumentExported(uri);
    }

    @Override
    public void onError(Throwable e) {
        // The dialog is not dismissed here; it stays up to show the error.
        progressDialog.showErrorDialog(context, R.string.pspdf__document_could_not_be_saved);
        PdfLog.e("PSPDFKit.DocumentEditor", e, "Document couldn't be saved.");
    }
}
