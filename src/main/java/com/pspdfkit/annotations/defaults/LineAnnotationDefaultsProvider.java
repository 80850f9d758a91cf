/*
 * Adds line end choices to the shape defaults for line annotations. It keeps the inherited color,
 * thickness, alpha, fill color and border style getters. On top of these it adds a list of ten
 * line end types, built on first use, and a default pair of NONE ends. The one-argument
 * constructor fixes the tool to LINE, while the other two let the caller pick a type or a tool,
 * which the superclass stores.
 */
package com.pspdfkit.annotations.defaults;

import android.content.Context;

import androidx.core.util.Pair;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * Default annotation properties provider for the line annotations.
 */
@Deprecated
public class LineAnnotationDefaultsProvider extends ShapeAnnotationDefaultsProvider
    implements AnnotationDefaultsLineEndTypeProvider {

    /**
     * Null until getAvailableLineEndTypes first runs; after that every call wraps this same list.
     */
    private ArrayList<LineEndType> lineEndTypes;
    /**
     * Shared by all getDefaultLineEnds calls, with the start and end both set to NONE.
     */
    private Pair<LineEndType, LineEndType> defaultLineEnds = new Pair<>(LineEndType.NONE, LineEndType.NONE);

    public LineAnnotationDefaultsProvider(Context context) {
        super(context, AnnotationTool.LINE);
    }

    @Override
    public EnumSet<AnnotationProperty> getSupportedProperties() {
        // Replaces the inherited shape set: FILL_COLOR is left out, and LINE_ENDS and
        // LINE_ENDS_FILL_COLOR are added, so the inherited fill color getters are not advertised.
        return EnumSet.of(AnnotationProperty.COLOR, AnnotationProperty.THICKNESS,
            AnnotationProperty.BORDER_STYLE, AnnotationProperty.LINE_ENDS,
            AnnotationProperty.LINE_ENDS_FILL_COLOR,
            AnnotationProperty.ANNOTATION_NOTE, AnnotationProperty.ANNOTATION_ALPHA);
    }

    @Override
    public List<LineEndType> getAvailableLineEndTypes() {
        // Filled once in a fixed order, NONE first and SLASH last. The result is returned as a
        // read-only view.
        if (lineEndTypes == null) {
            lineEndTypes = new ArrayList<>(10);
            lineEndTypes.add(LineEndType.NONE);
            lineEndTypes.add(LineEndType.SQUARE);
            lineEndTypes.add(LineEndType.CIRCLE);
            lineEndTypes.add(LineEndType.DIAMOND);
            lineEndTypes.add(LineEndType.OPEN_ARROW);
            lineEndTypes.add(LineEndType.CLOSED_ARROW);
            lineEndTypes.add(LineEndType.BUTT);
            lineEndTypes.add(LineEndType.REVERSE_OPEN_ARROW);
            lineEndTypes.add(LineEndType.REVERSE_CLOSED_ARROW);
            lineEndTypes.add(LineEndType.SLASH);
        }
        return Collections.unmodifiableList(lineEndTypes);
    }

    @Override
    public Pair<LineEndType, LineEndType> getDefaultLineEnds() {
        return defaultLineEnds;
    }


    /**
     * The superclass turns the type into a tool through AnnotationTool.fromAnnotationType.
     */
    public LineAnnotationDefaultsProvider(Context context, AnnotationType type) {
        super(context, type);
    }

    public LineAnnotationDefaultsProvider(Context context, AnnotationTool tool) {
        super(context, tool);
    }
}
