// Stand-in for the PDF SDK type com.pspdfkit.annotations.defaults.AnnotationDefaultsBorderStyleProvider (only what the app and the SDK copy call).
package com.pspdfkit.annotations.defaults;

import com.pspdfkit.ui.inspector.views.BorderStylePreset;
import java.util.List;

public interface AnnotationDefaultsBorderStyleProvider extends AnnotationDefaultsProvider {
    List<BorderStylePreset> getBorderStylePresets();
    BorderStylePreset getDefaultBorderStylePreset();
}
