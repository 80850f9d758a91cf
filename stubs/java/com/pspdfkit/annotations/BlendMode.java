// Stand-in for the PDF SDK type com.pspdfkit.annotations.BlendMode (only what the app and the SDK copy call).
package com.pspdfkit.annotations;

public enum BlendMode {
    NORMAL, SCREEN, MULTIPLY, OVERLAY, DARKEN, LIGHTEN;
}
