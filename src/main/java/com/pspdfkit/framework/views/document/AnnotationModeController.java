package com.pspdfkit.framework.views.document;

import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/**
 * Lets callers start annotation creation with a given tool and variant, or leave whatever mode is
 * active.
 */
public interface AnnotationModeController {

    /** Enter annotation creation mode for the specified tool and tool variant. */
    void enterAnnotationCreationMode(AnnotationTool tool, AnnotationToolVariant toolVariant);

    /** Exits any active mode. */
    void exitCurrentlyActiveMode();
}
