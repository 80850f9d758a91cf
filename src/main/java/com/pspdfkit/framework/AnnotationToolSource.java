package com.pspdfkit.framework;

import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/**
 * A mode controller that also exposes the active annotation tool and its variant.
 */
public interface AnnotationToolSource extends ModeController {

    /**
     * @return the variant of the current annotation tool.
     */
    AnnotationToolVariant getToolVariant();

    /**
     * @return the current annotation tool.
     */
    AnnotationTool getAnnotationTool();

}
