/*
 * Supplies color and icon defaults for note annotations. Colors come from
 * AnnotationUtils.highlightColors, the default color comes from the NOTE tool lookup, and icon
 * names come from AnnotationUtils.noteIconNames, with "Note" as the default icon. Apart from the
 * context, nothing is stored.
 */
package com.pspdfkit.annotations.defaults;

import android.content.Context;

import com.pspdfkit.framework.utilities.AnnotationUtils;
import com.pspdfkit.framework.utilities.CommonUtils;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import java.util.EnumSet;

/**
 * Default annotation properties provider for the note annotations.
 */
@Deprecated
public class NoteAnnotationDefaultsProvider implements
    AnnotationDefaultsColorProvider, AnnotationDefaultsNoteIconProvider {

    private final Context context;

    public NoteAnnotationDefaultsProvider(Context context) {
        this.context = context;
    }

    @Override
    public EnumSet<AnnotationProperty> getSupportedProperties() {
        return EnumSet.of(AnnotationProperty.COLOR, AnnotationProperty.NOTE_ICON);
    }

    @Override
    public boolean forceDefaults() {
        return false;
    }

    @Override
    public int[] getAvailableColors() {
        return CommonUtils.toIntArray(AnnotationUtils.highlightColors);
    }

    @Override
    public int getDefaultColor() {
        return AnnotationUtils.getToolColor(context, AnnotationTool.NOTE);
    }

    @Override
    public String[] getAvailableIconNames() {
        // Builds a new array on each call, so a caller that changes it does not alter the shared
        // name collection.
        return AnnotationUtils.noteIconNames.toArray(new String[0]);
    }

    @Override
    public String getDefaultIconName() {
        return "Note";
    }
}
