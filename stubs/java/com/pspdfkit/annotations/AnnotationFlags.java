// Stand-in for the PDF SDK type com.pspdfkit.annotations.AnnotationFlags (only what the app and the SDK copy call).
package com.pspdfkit.annotations;

public enum AnnotationFlags {
    READONLY, HIDDEN, NOVIEW, NOZOOM, INVISIBLE;
}
