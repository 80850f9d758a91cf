// Stand-in for the PDF SDK type com.pspdfkit.annotations.TextMarkupAnnotation (only what the app and the SDK copy call).
package com.pspdfkit.annotations;

public class TextMarkupAnnotation extends BaseRectsAnnotation {
    public String getHighlightedText() { return null; }
}
