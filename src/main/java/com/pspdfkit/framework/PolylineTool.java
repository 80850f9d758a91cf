/*
 * Annotation tool that reports itself as the polyline tool and polyline annotation type. It builds
 * polyline creators from its current properties.
 */
package com.pspdfkit.framework;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/**
 * Polyline special mode tool
 */
public class PolylineTool extends AnnotationTool2 {

    public PolylineTool( @NonNull AnnotationToolHost host, @Nullable AnnotationToolVariant variant) {
        super(host, variant);
    }

    @NonNull @Override public AnnotationTool getAnnotationTool() { return AnnotationTool.POLYLINE; }
    @NonNull @Override public AnnotationType2 getAnnotationType() { return AnnotationType2.POLYLINE_ANNOTATIONS; }
    /**
     * Each call passes the properties' current color, fill color, thickness, alpha, border preset
     * and line ends to a new PolylineCreator.
     */
    @Override protected AnnotationCreator createAnnotationCreator() {
        return new PolylineCreator(properties.getColor(), properties.getFillColor(), properties.getThickness(), properties.getAlpha(), properties.getBorderStylePreset(),
                properties.getLineEnds());
    }

}
