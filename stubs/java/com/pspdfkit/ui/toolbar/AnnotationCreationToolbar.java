// Stand-in for the PDF SDK type com.pspdfkit.ui.toolbar.AnnotationCreationToolbar (only what the app and the SDK copy call).
package com.pspdfkit.ui.toolbar;

import android.content.Context;
import com.pspdfkit.ui.special_mode.controller.AnnotationCreationController;

public class AnnotationCreationToolbar extends ContextualToolbar {
    public AnnotationCreationToolbar(Context p0) { super(p0); }
    public void bindController(AnnotationCreationController p0) { }
}
