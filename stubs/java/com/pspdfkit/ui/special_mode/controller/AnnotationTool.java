// Stand-in for the PDF SDK type com.pspdfkit.ui.special_mode.controller.AnnotationTool (only what the app and the SDK copy call).
package com.pspdfkit.ui.special_mode.controller;

import com.pspdfkit.annotations.AnnotationType;

public enum AnnotationTool {
    NONE, FREETEXT, FREETEXT_CALLOUT, ERASER, SOUND, IMAGE, HIGHLIGHT, POLYLINE, STAMP, SQUARE, CIRCLE, POLYGON, UNDERLINE, SQUIGGLY, STRIKEOUT, INK, LINE, REDACTION, NOTE;
    public static AnnotationTool fromAnnotationType(AnnotationType p0) { return null; }
    public AnnotationType toAnnotationType() { return null; }
}
