// Stand-in for the PDF SDK type com.pspdfkit.framework.DocumentFragment (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.ui.PdfActivity;

public class DocumentFragment {
    public static void access$3800(DocumentFragment p0, boolean p1, int p2) { }
    public PdfActivity getPdfActivity() { return null; }
    public void onDocumentLoaded(InternalDocument p0) { }
    public Context requireContext() { return null; }
    public void updateState(boolean p0, int p1) { }
    public static class UriLauncher {
        public static void openUri(Activity p0, PdfDocument p1, Uri p2) { }
    }
}
