/*
 * Supplies the fixed defaults and choice lists for free text annotations: color, fill color, text
 * size, alpha, thickness, border style, line ends and font. getSupportedProperties names these
 * eight properties. Each provider method returns a constant, a value looked up through
 * AnnotationUtils or Modules, or a list built on first use. The line end and border style lists
 * are built once, kept in fields, and handed out as unmodifiable views, so callers cannot change
 * them and see the same contents on every call.
 */
package com.pspdfkit.annotations.defaults;

import android.content.Context;

import androidx.core.util.Pair;

import com.pspdfkit.annotations.BorderStyle;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.framework.Modules;
import com.pspdfkit.framework.utilities.AnnotationUtils;
import com.pspdfkit.framework.utilities.CommonUtils;
import com.pspdfkit.ui.fonts.Font;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * Default annotation properties provider for the free text annotations.
 */
@Deprecated
public class FreeTextAnnotationDefaultsProvider implements
    AnnotationDefaultsColorProvider,
    AnnotationDefaultsFillColorProvider,
    AnnotationDefaultsTextSizeProvider,
    AnnotationDefaultsPreviewProvider,
    AnnotationDefaultsAlphaProvider,
    AnnotationDefaultsThicknessProvider,
    AnnotationDefaultsBorderStyleProvider,
    AnnotationDefaultsLineEndTypeProvider,
    AnnotationDefaultsFontProvider {

    /**
     * Used only by getDefaultColor, which passes it to AnnotationUtils.getToolColor.
     */
    private final Context context;
    /**
     * Null until getBorderStylePresets first runs; after that it holds the six presets behind
     * every view that method returns.
     */
    private List<BorderStylePreset> borderStylePresets;
    /**
     * The same instance is added first to the preset list, so the default is also one of the
     * offered presets.
     */
    private BorderStylePreset defaultBorderStylePreset = new BorderStylePreset(BorderStyle.NONE);
    /**
     * Null until getAvailableLineEndTypes first runs.
     */
    private ArrayList<LineEndType> lineEndTypes;

    /**
     * A single Pair shared by every getDefaultLineEnds call, with both ends set to NONE.
     */
    private Pair<LineEndType, LineEndType> defaultLineEnds = new Pair<LineEndType, LineEndType>(
        LineEndType.NONE,
        LineEndType.NONE);

    public FreeTextAnnotationDefaultsProvider(Context context) {
        this.context = context;
    }

    @Override
    public EnumSet<AnnotationProperty> getSupportedProperties() {
        // ANNOTATION_NOTE is not among the advertised properties.
        return EnumSet.of(AnnotationProperty.COLOR, AnnotationProperty.FILL_COLOR,
            AnnotationProperty.TEXT_SIZE, AnnotationProperty.ANNOTATION_ALPHA,
            AnnotationProperty.THICKNESS, AnnotationProperty.BORDER_STYLE,
            AnnotationProperty.LINE_ENDS, AnnotationProperty.FONT);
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
    public float getMinTextSize() {
        return 10;
    }

    @Override
    public float getDefaultTextSize() {
        return 16;
    }

    @Override
    public float getMaxTextSize() {
        return 60;
    }

    @Override
    public float getMinAlpha() { return 0f; }

    @Override
    public float getDefaultAlpha() { return 1f; }

    @Override
    public float getMaxAlpha() { return 1f; }

    @Override
    public float getMinThickness() {
        return 1f;
    }

    @Override
    public float getDefaultThickness() {
        return 10f;
    }

    @Override
    public float getMaxThickness() {
        return 40f;
    }

    @Override
    public int[] getAvailableColors() {
        return CommonUtils.toIntArray(AnnotationUtils.noteColors);
    }

    @Override
    public int getDefaultColor() {
        return AnnotationUtils.getToolColor(context, AnnotationTool.FREETEXT);
    }

    @Override
    public int[] getAvailableFillColors() {
        return CommonUtils.toIntArray(AnnotationUtils.noteColorsWithNone);
    }

    @Override
    public int getDefaultFillColor() {
        return AnnotationUtils.getToolDefaultColor(AnnotationTool.FREETEXT);
    }

    @Override
    public List<Font> getAvailableFonts() {
        return Modules.getInstance().getAvailableFonts();
    }

    @Override
    public Font getDefaultFont() {
        // Falls back to the first available font when no font named Roboto is found. That fallback
        // needs a non-empty font list, because List.get(0) on an empty list throws
        // IndexOutOfBoundsException.
        final Font defaultFont = Modules.getInstance().getFontByName("Roboto");
        return (defaultFont != null ? defaultFont : Modules.getInstance().getAvailableFonts().get(0));
    }

    @Override
    public List<LineEndType> getAvailableLineEndTypes() {
        // Builds the ten line end types once. The order added here is the order callers receive,
        // with NONE first and SLASH last.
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
        // Each call wraps the cached list in a new read-only view, so callers cannot change the
        // cached list through it.
        return Collections.unmodifiableList(lineEndTypes);
    }

    @Override
    public Pair<LineEndType, LineEndType> getDefaultLineEnds() {
        return defaultLineEnds;
    }

    @Override
    public BorderStylePreset getDefaultBorderStylePreset() {
        return defaultBorderStylePreset;
    }

    @Override
    public List<BorderStylePreset> getBorderStylePresets() {
        // Built once with six presets: the NONE default, SOLID, then four DASHED presets that
        // differ only in their integer lists (1, 1), (1, 3), (3, 3) and (6, 6).
        if (borderStylePresets == null) {
            borderStylePresets = new ArrayList<>(5);
            borderStylePresets.add(defaultBorderStylePreset);
            borderStylePresets.add(new BorderStylePreset(BorderStyle.SOLID));
            borderStylePresets.add(new BorderStylePreset(BorderStyle.DASHED, Arrays.asList(1, 1)));
            borderStylePresets.add(new BorderStylePreset(BorderStyle.DASHED, Arrays.asList(1, 3)));
            borderStylePresets.add(new BorderStylePreset(BorderStyle.DASHED, Arrays.asList(3, 3)));
            borderStylePresets.add(new BorderStylePreset(BorderStyle.DASHED, Arrays.asList(6, 6)));
        }
        return Collections.unmodifiableList(borderStylePresets);
    }
}
