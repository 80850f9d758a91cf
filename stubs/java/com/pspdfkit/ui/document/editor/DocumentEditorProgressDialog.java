// Stand-in for the PDF SDK type com.pspdfkit.ui.document.editor.DocumentEditorProgressDialog (only what the app and the SDK copy call).
package com.pspdfkit.ui.document.editor;

import android.content.Context;

public class DocumentEditorProgressDialog {
    public void dismiss() { }
    public void showErrorDialog(Context p0, int p1) { }
}
