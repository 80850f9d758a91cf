// Stand-in for the PDF SDK type com.pspdfkit.ui.special_mode.controller.AnnotationSelectionController (only what the app and the SDK copy call).
package com.pspdfkit.ui.special_mode.controller;

public class AnnotationSelectionController {
}
