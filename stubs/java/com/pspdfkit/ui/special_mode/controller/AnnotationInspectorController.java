// Stand-in for the PDF SDK type com.pspdfkit.ui.special_mode.controller.AnnotationInspectorController (only what the app and the SDK copy call).
package com.pspdfkit.ui.special_mode.controller;

public class AnnotationInspectorController {
    public boolean hasAnnotationInspector() { return false; }
    public void toggleAnnotationInspector(boolean p0) { }
}
