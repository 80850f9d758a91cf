// Stand-in for the PDF SDK type com.pspdfkit.annotations.defaults.AnnotationProperty (only what the app and the SDK copy call).
package com.pspdfkit.annotations.defaults;

public enum AnnotationProperty {
    COLOR, THICKNESS, ANNOTATION_NOTE, ANNOTATION_ALPHA, BORDER_STYLE, FILL_COLOR, TEXT_SIZE, LINE_ENDS, FONT, LINE_ENDS_FILL_COLOR, OUTLINE_COLOR, REPEAT_OVERLAY_TEXT, OVERLAY_TEXT, NOTE_ICON;
}
