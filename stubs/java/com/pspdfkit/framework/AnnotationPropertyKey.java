// Stand-in for the PDF SDK type com.pspdfkit.framework.AnnotationPropertyKey (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class AnnotationPropertyKey {
    public static Object AVAILABLE_STAMP_PICKER_ITEMS;
    public static Object BORDER_STYLE_PRESETS;
    public static Object COLOR;
    public static Object COLOR_PRESETS;
    public static Object DISPLAY_NAME;
    public static Object FILL_COLOR;
    public static Object STROKE_COLOR;
}
