// Stand-in for the PDF SDK type com.pspdfkit.framework.PdfActivityHost (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.app.Activity;
import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.document.PdfDocument;

public class PdfActivityHost {
    public Activity getActivity() { return null; }
    public AnnotationProvider getAnnotationProvider() { return null; }
    public PdfDocument getDocument() { return null; }
    public ResultCallback getResultCallback() { return null; }
}
