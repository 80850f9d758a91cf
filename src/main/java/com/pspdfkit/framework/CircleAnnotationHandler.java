/*
 * Backs the circle annotation tool with the shared shape-annotation handling it inherits. It
 * reports the circle tool and circle annotation type, and builds circle shapes from the tool
 * variant's color, fill color, thickness, alpha and border style preset.
 */
package com.pspdfkit.framework;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

public class CircleAnnotationHandler extends ShapeAnnotationHandler {

    public CircleAnnotationHandler(AnnotationToolHost host, AnnotationToolVariant variant) {
        super(host, variant);

        final PdfConfiguration configuration = host.getConfiguration();
        // Resize guides are attached only when the configuration enables them for selected
        // annotations; otherwise the handler works without them.
        if (configuration.getSelectedAnnotationResizeGuidesEnabled()) {
            addResizeGuides(new ResizeGuidesHelper(configuration));
        }
    }

    @Override
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.CIRCLE;
    }

    @Override
    public AnnotationType2 getAnnotationType() {
        return AnnotationType2.CIRCLE_ANNOTATIONS;
    }

    @Override
    protected AnnotationShape createShape() {
        // The variant is read on each call, so a shape created later picks up the variant's values
        // at that moment.
        return new ShapeAnnotationCreator(variant.getColor(), variant.getFillColor(), variant.getThickness(), variant.getAlpha(), variant.getBorderStylePreset(), ShapeBorderDrawable.ShapeType.CIRCLE);
    }
}
