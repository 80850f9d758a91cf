// Stand-in for the PDF SDK type com.pspdfkit.annotations.BorderStyle (only what the app and the SDK copy call).
package com.pspdfkit.annotations;

public enum BorderStyle {
    NONE, SOLID, DASHED;
}
