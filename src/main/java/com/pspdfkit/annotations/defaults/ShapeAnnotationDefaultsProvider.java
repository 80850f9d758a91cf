/*
 * Builds on the ink defaults for shape annotations, adding fill color and border style for one
 * tool chosen at construction. The tool sets the default fill color. Through its annotation type,
 * the tool also decides whether the cloudy border preset is offered. Thickness, alpha, color and
 * aggregation are inherited unchanged, and LineAnnotationDefaultsProvider extends this class.
 */
package com.pspdfkit.annotations.defaults;

import android.content.Context;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.BorderStyle;
import com.pspdfkit.framework.utilities.AnnotationUtils;
import com.pspdfkit.framework.utilities.CommonUtils;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * Default annotation properties provider for the shape annotations. Can be subclassed to configure
 * shape annotation creation.
 */
@Deprecated
public class ShapeAnnotationDefaultsProvider extends InkAnnotationDefaultsProvider
    implements AnnotationDefaultsBorderStyleProvider, AnnotationDefaultsFillColorProvider {

    /**
     * Set once in the constructor and read by getDefaultFillColor and getBorderStylePresets.
     */
    private final AnnotationTool tool;
    private List<BorderStylePreset> borderStylePresets;
    /**
     * SOLID by default, and this same instance comes first in the preset list.
     */
    private BorderStylePreset defaultBorderStylePreset = new BorderStylePreset(BorderStyle.SOLID);

    @Override
    public EnumSet<AnnotationProperty> getSupportedProperties() {
        // Adds BORDER_STYLE and FILL_COLOR to the properties advertised by the ink provider.
        return EnumSet.of(AnnotationProperty.COLOR, AnnotationProperty.THICKNESS,
            AnnotationProperty.BORDER_STYLE, AnnotationProperty.FILL_COLOR,
            AnnotationProperty.ANNOTATION_NOTE, AnnotationProperty.ANNOTATION_ALPHA);
    }

    public ShapeAnnotationDefaultsProvider(Context context, AnnotationType type) {
        this(context, AnnotationTool.fromAnnotationType(type));
    }

    public ShapeAnnotationDefaultsProvider(Context context, AnnotationTool tool) {
        super(context);
        this.tool = tool;
    }

    @Override
    public int[] getAvailableFillColors() {
        return CommonUtils.toIntArray(AnnotationUtils.noteColorsWithNone);
    }

    @Override
    public int getDefaultFillColor() {
        return AnnotationUtils.getToolDefaultColor(tool);
    }

    @Override
    public List<BorderStylePreset> getBorderStylePresets() {
        // Built once: SOLID first, then four DASHED presets with the integer lists (1, 1), (1, 3),
        // (3, 3) and (6, 6), then CLOUDY only for square, circle or polygon. For example, a tool
        // that maps to SQUARE yields six presets, while a tool that maps to any other type yields
        // five.
        if (borderStylePresets == null) {
            borderStylePresets = new ArrayList<>(5);
            borderStylePresets.add(defaultBorderStylePreset);
            borderStylePresets.add(new BorderStylePreset(BorderStyle.DASHED, Arrays.asList(1, 1)));
            borderStylePresets.add(new BorderStylePreset(BorderStyle.DASHED, Arrays.asList(1, 3)));
            borderStylePresets.add(new BorderStylePreset(BorderStyle.DASHED, Arrays.asList(3, 3)));
            borderStylePresets.add(new BorderStylePreset(BorderStyle.DASHED, Arrays.asList(6, 6)));
            // The type is read only while the list is first built; since the tool field is final,
            // the result would not change on later calls.
            final AnnotationType ati = this.tool.toAnnotationType();
            if ((ati == AnnotationType.SQUARE) || (ati == AnnotationType.CIRCLE) ||
                (ati == AnnotationType.POLYGON)) {
                borderStylePresets.add(BorderStylePreset.CLOUDY);
            }
        }
        return Collections.unmodifiableList(borderStylePresets);
    }

    @Override
    public BorderStylePreset getDefaultBorderStylePreset() {
        return defaultBorderStylePreset;
    }
}
