// Stand-in for the PDF SDK type com.pspdfkit.annotations.LinkAnnotation (only what the app and the SDK copy call).
package com.pspdfkit.annotations;

public class LinkAnnotation extends Annotation {
    public boolean getAction() { return false; }
}
