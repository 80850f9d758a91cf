// Stand-in for the PDF SDK type com.pspdfkit.ui.inspector.views.BorderStylePreset (only what the app and the SDK copy call).
package com.pspdfkit.ui.inspector.views;

import com.pspdfkit.annotations.BorderEffect;
import com.pspdfkit.annotations.BorderStyle;
import java.util.List;

public class BorderStylePreset {
    public static BorderStylePreset CLOUDY;
    public static BorderStylePreset NONE;
    public static BorderStylePreset SOLID;
    public BorderStylePreset() { }
    public BorderStylePreset(BorderStyle p0) { }
    public BorderStylePreset(BorderStyle p0, List<Integer> p1) { }
    public BorderStylePreset(BorderStyle p0, BorderEffect p1, float p2, List<Integer> p3) { }
    public BorderEffect getBorderEffect() { return null; }
    public BorderStyle getBorderStyle() { return null; }
}
