// Stand-in for the PDF SDK type com.pspdfkit.annotations.LinkAnnotation (only what the app and the SDK copy call).
package com.pspdfkit.annotations;

import com.pspdfkit.annotations.actions.Action;

public class LinkAnnotation extends Annotation {
    public Action getAction() { return null; }
}
