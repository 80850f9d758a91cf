// Stand-in for the PDF SDK type com.pspdfkit.framework.ColorPickerState (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.content.Context;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

public class ColorPickerState {
    public AnnotationTool getAnnotationTool() { return null; }
    public Context getContext() { return null; }
    public AnnotationPropertyMap getPreferences() { return null; }
    public AnnotationPropertyMap getPropertyMap() { return null; }
    public AnnotationTool getTool() { return null; }
    public AnnotationToolVariant getToolVariant() { return null; }
}
