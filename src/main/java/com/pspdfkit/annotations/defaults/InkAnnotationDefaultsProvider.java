/*
 * Supplies defaults for ink annotations: thickness from 1 to 40 starting at 10, alpha from 0 to 1
 * starting at 1, a color looked up for the INK tool, preview on, and automatic aggregation. Each
 * method returns a constant or a single AnnotationUtils lookup, and the context is the only state
 * kept. ShapeAnnotationDefaultsProvider extends this class and inherits its thickness, alpha and
 * aggregation getters.
 */
package com.pspdfkit.annotations.defaults;

import android.content.Context;

import com.pspdfkit.configuration.annotations.AnnotationAggregationStrategy;
import com.pspdfkit.framework.utilities.AnnotationUtils;
import com.pspdfkit.framework.utilities.CommonUtils;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import java.util.EnumSet;

/**
 * Default annotation properties provider for the ink annotations. Can be subclassed to configure
 * shape annotation creation.
 */
@Deprecated
public class InkAnnotationDefaultsProvider implements
    AnnotationDefaultsColorProvider,
    AnnotationDefaultsThicknessProvider, AnnotationDefaultsPreviewProvider,
    AnnotationDefaultsAlphaProvider, AnnotationAggregationStrategyDefaultsProvider {

    /**
     * Protected so subclasses can reach it; ShapeAnnotationDefaultsProvider fills it through the
     * super constructor.
     */
    protected final Context context;

    public InkAnnotationDefaultsProvider(Context context) {
        this.context = context;
    }

    @Override
    public EnumSet<AnnotationProperty> getSupportedProperties() {
        // ANNOTATION_NOTE is advertised even though none of the interfaces implemented here is
        // specific to notes.
        return EnumSet.of(AnnotationProperty.COLOR, AnnotationProperty.THICKNESS,
            AnnotationProperty.ANNOTATION_NOTE, AnnotationProperty.ANNOTATION_ALPHA);
    }

    @Override
    public boolean forceDefaults() {
        return false;
    }

    @Override
    public boolean isPreviewEnabled() {
        return true;
    }

    @Override
    public AnnotationAggregationStrategy getAggregationStrategy() {
        // AUTOMATIC is the only strategy this class returns.
        return AnnotationAggregationStrategy.AUTOMATIC;
    }

    @Override
    public float getMinThickness() {
        return 1;
    }

    @Override
    public float getDefaultThickness() {
        return 10;
    }

    @Override
    public float getMaxThickness() {
        return 40;
    }

    @Override
    public float getMinAlpha() { return 0f; }

    @Override
    public float getDefaultAlpha() { return 1f; }

    @Override
    public float getMaxAlpha() { return 1f; }

    @Override
    public int[] getAvailableColors() {
        return CommonUtils.toIntArray(AnnotationUtils.noteColors);
    }

    @Override
    public int getDefaultColor() {
        return AnnotationUtils.getToolColor(context, AnnotationTool.INK);
    }
}
