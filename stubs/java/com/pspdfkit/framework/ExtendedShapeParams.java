// Stand-in for the PDF SDK type com.pspdfkit.framework.ExtendedShapeParams (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import java.util.Collections;
import java.util.List;

public class ExtendedShapeParams {
    public List<Integer> getBorderDashArray() { return Collections.emptyList(); }
    public Object getBorderEffect() { return null; }
    public float getBorderEffectIntensity() { return 0f; }
    public Object getBorderStyle() { return null; }
    public Object getFillColor() { return null; }
}
