// Stand-in for the PDF SDK type com.pspdfkit.annotations.AnnotationType (only what the app and the SDK copy call).
package com.pspdfkit.annotations;

public enum AnnotationType {
    STAMP, FREETEXT, LINE, SOUND, NOTE, FILE, LINK, WIDGET, REDACT, HIGHLIGHT, STRIKEOUT, UNDERLINE, INK, SQUARE, CIRCLE, POLYGON, POLYLINE, SQUIGGLY, CARET, SCREEN, RICHMEDIA;
}
