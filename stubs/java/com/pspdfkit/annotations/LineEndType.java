// Stand-in for the PDF SDK type com.pspdfkit.annotations.LineEndType (only what the app and the SDK copy call).
package com.pspdfkit.annotations;

public enum LineEndType {
    NONE, SQUARE, CIRCLE, DIAMOND, OPEN_ARROW, CLOSED_ARROW, BUTT, REVERSE_OPEN_ARROW, REVERSE_CLOSED_ARROW, SLASH;
}
