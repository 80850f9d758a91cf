/*
 * Supplies the defaults for redaction annotations: color, fill color, outline color, overlay text
 * and the repeat setting. The color and the outline color come from the same context-based lookup
 * for the REDACTION tool, so they start out equal. The fill color uses the context-free default
 * lookup and offers AnnotationUtils.noteColorsWithNone. The overlay text and the repeat setting
 * are constants.
 */
package com.pspdfkit.annotations.defaults;

import android.content.Context;

import com.pspdfkit.framework.utilities.AnnotationUtils;
import com.pspdfkit.framework.utilities.CommonUtils;
import com.pspdfkit.framework.utilities.Preconditions;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import java.util.EnumSet;

/**
 * Default annotation properties provider for the redaction annotations.
 */
@Deprecated
public class RedactionAnnotationDefaultsProvider implements
    AnnotationDefaultsColorProvider,
    AnnotationDefaultsFillColorProvider,
    AnnotationDefaultsOutlineColorProvider,
    AnnotationDefaultsRepeatOverlayTextProvider,
    AnnotationDefaultsOverlayTextProvider,
    AnnotationDefaultsPreviewProvider {

    private final Context context;

    public RedactionAnnotationDefaultsProvider(final Context context) {
        // Unlike the other providers in this package, this one checks the context with
        // Preconditions.checkNotNull before storing it.
        Preconditions.checkNotNull(context, "context");
        this.context = context;
    }

    @Override
    public EnumSet<AnnotationProperty> getSupportedProperties() {
        // ANNOTATION_ALPHA is absent, and no alpha provider interface is implemented.
        return EnumSet.of(AnnotationProperty.COLOR, AnnotationProperty.FILL_COLOR,
            AnnotationProperty.OUTLINE_COLOR, AnnotationProperty.REPEAT_OVERLAY_TEXT,
            AnnotationProperty.OVERLAY_TEXT, AnnotationProperty.ANNOTATION_NOTE);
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
    public boolean getDefaultRepeatOverlayTextSetting() {
        return false;
    }

    @Override
    public String getDefaultOverlayText() {
        return "";
    }

    @Override
    public int[] getAvailableColors() {
        return CommonUtils.toIntArray(AnnotationUtils.noteColors);
    }

    @Override
    public int getDefaultColor() {
        return AnnotationUtils.getToolColor(context, AnnotationTool.REDACTION);
    }

    @Override
    public int[] getAvailableFillColors() {
        return CommonUtils.toIntArray(AnnotationUtils.noteColorsWithNone);
    }

    @Override
    public int getDefaultFillColor() {
        return AnnotationUtils.getToolDefaultColor(AnnotationTool.REDACTION);
    }

    @Override
    public int[] getAvailableOutlineColors() {
        return CommonUtils.toIntArray(AnnotationUtils.noteColors);
    }

    @Override
    public int getDefaultOutlineColor() {
        // Makes the same call as getDefaultColor, so the two defaults agree unless a subclass
        // overrides one of them.
        return AnnotationUtils.getToolColor(context, AnnotationTool.REDACTION);
    }
}
