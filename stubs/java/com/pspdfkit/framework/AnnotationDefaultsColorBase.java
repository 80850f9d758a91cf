// Stand-in for the PDF SDK type com.pspdfkit.framework.AnnotationDefaultsColorBase (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import com.pspdfkit.annotations.defaults.AnnotationDefaultsProvider;
import com.pspdfkit.configuration.annotations.AnnotationAggregationStrategy;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;
import java.util.Collections;
import java.util.List;

public class AnnotationDefaultsColorBase {
    public AnnotationDefaultsColorBase(AnnotationDefaultsProvider p0) { }
    public boolean customColorPickerEnabled() { return false; }
    public AnnotationAggregationStrategy getAnnotationAggregationStrategy() { return null; }
    public List<Integer> getAvailableColors() { return Collections.emptyList(); }
    public List<String> getAvailableIconNames() { return Collections.emptyList(); }
    public List<Integer> getAvailableOutlineColors() { return Collections.emptyList(); }
    public List<BorderStylePreset> getBorderStylePresets() { return Collections.emptyList(); }
    public float getDefaultAlpha() { return 0f; }
    public BorderStylePreset getDefaultBorderStylePreset() { return null; }
    public int getDefaultColor() { return 0; }
    public String getDefaultIconName() { return null; }
    public int getDefaultOutlineColor() { return 0; }
    public float getMaxAlpha() { return 0f; }
    public float getMinAlpha() { return 0f; }
}
