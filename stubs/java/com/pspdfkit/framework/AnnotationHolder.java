// Stand-in for the PDF SDK type com.pspdfkit.framework.AnnotationHolder (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.content.ClipboardManager;
import com.pspdfkit.annotations.FreeTextAnnotation;

public class AnnotationHolder {
    public boolean copyText(ClipboardManager p0) { return false; }
    public FreeTextAnnotation getAnnotation() { return null; }
    public void setAnnotation(FreeTextAnnotation p0) { }
}
