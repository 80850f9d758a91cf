// Stand-in for the PDF SDK type com.pspdfkit.framework.AnnotationPropertyKey (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class AnnotationPropertyKey {
    public static AnnotationPropertyKey AVAILABLE_STAMP_PICKER_ITEMS;
    public static AnnotationPropertyKey BORDER_STYLE_PRESETS;
    public static AnnotationPropertyKey COLOR;
    public static AnnotationPropertyKey COLOR_PRESETS;
    public static AnnotationPropertyKey DISPLAY_NAME;
    public static AnnotationPropertyKey FILL_COLOR;
    public static AnnotationPropertyKey STROKE_COLOR;
}
