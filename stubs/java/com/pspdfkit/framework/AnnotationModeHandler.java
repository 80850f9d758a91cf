// Stand-in for the PDF SDK type com.pspdfkit.framework.AnnotationModeHandler (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.net.Uri;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

public class AnnotationModeHandler {
    public Object tagSuffix;
    protected com.pspdfkit.document.image.ImagePicker imagePicker;
    public AnnotationModeHandler() { }
    public AnnotationModeHandler(AnnotationToolHost p0, AnnotationToolVariant p1) { }
    public AnnotationType2 getAnnotationGroup() { return null; }
    public AnnotationTool getAnnotationTool() { return null; }
    protected String getFragmentTag() { return null; }
    protected void onImageUriReceived(Uri p0) { }
    protected void openImagePicker() { }
    public boolean shouldDeselect() { return false; }
    public boolean shouldKeepOpen() { return false; }
}
