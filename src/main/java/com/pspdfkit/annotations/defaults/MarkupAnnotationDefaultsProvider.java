/*
 * Supplies color and alpha defaults for markup annotations of one tool. Both constructors end by
 * storing a context and a tool; the type-based one first maps the type with
 * AnnotationTool.fromAnnotationType. The tool affects only getDefaultColor, while the color
 * choices and the alpha range of 0 to 1, starting at 1, are the same for every tool.
 */
package com.pspdfkit.annotations.defaults;

import android.content.Context;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.framework.utilities.AnnotationUtils;
import com.pspdfkit.framework.utilities.CommonUtils;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import java.util.EnumSet;

/**
 * Default annotation properties provider for the markup annotations. Can be subclassed to configure
 * markup annotation creation.
 */
@Deprecated
public class MarkupAnnotationDefaultsProvider implements AnnotationDefaultsAlphaProvider, AnnotationDefaultsColorProvider {

    private final Context context;
    private final AnnotationTool tool;

    @Override
    public EnumSet<AnnotationProperty> getSupportedProperties() {
        // ANNOTATION_NOTE is advertised alongside the color and alpha properties this class
        // implements.
        return EnumSet.of(AnnotationProperty.COLOR, AnnotationProperty.ANNOTATION_NOTE, AnnotationProperty.ANNOTATION_ALPHA);
    }

    @Override
    public boolean forceDefaults() {
        return false;
    }

    /**
     * Delegates so both construction paths share one place that assigns the fields.
     */
    public MarkupAnnotationDefaultsProvider(Context context, AnnotationType type) {
        this(context, AnnotationTool.fromAnnotationType(type));
    }

    public MarkupAnnotationDefaultsProvider(Context context, AnnotationTool tool) {
        this.context = context;
        this.tool = tool;
    }

    @Override
    public float getMinAlpha() { return 0f; }

    @Override
    public float getDefaultAlpha() { return 1f; }

    @Override
    public float getMaxAlpha() { return 1f; }

    @Override
    public int[] getAvailableColors() {
        // Offers AnnotationUtils.shapeColors, rather than the noteColors list used by the free
        // text, ink and redaction providers.
        return CommonUtils.toIntArray(AnnotationUtils.shapeColors);
    }

    @Override
    public int getDefaultColor() {
        return AnnotationUtils.getToolColor(context, tool);
    }
}
