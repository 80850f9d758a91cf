// Stand-in for the PDF SDK type com.pspdfkit.framework.AnnotationCreatorHost (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import androidx.appcompat.app.AlertDialog;

public class AnnotationCreatorHost {
    public Object inputText;
    public Object pendingAnnotations;
    public void saveAnnotations(Object p0) { }
    public static void updateDialog(AnnotationCreatorHost p0, AlertDialog p1) { }
}
