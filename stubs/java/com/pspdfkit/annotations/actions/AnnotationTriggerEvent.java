// Stand-in for the PDF SDK type com.pspdfkit.annotations.actions.AnnotationTriggerEvent (only what the app and the SDK copy call).
package com.pspdfkit.annotations.actions;

public enum AnnotationTriggerEvent {
    MOUSE_UP, MOUSE_DOWN, RECEIVE_FOCUS, LOOSE_FOCUS, CURSOR_ENTERS, CURSOR_EXITS, FIELD_FORMAT;
}
