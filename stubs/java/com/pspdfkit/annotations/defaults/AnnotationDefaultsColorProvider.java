// Stand-in for the PDF SDK type com.pspdfkit.annotations.defaults.AnnotationDefaultsColorProvider (only what the app and the SDK copy call).
package com.pspdfkit.annotations.defaults;

import androidx.core.util.Pair;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.configuration.annotations.AnnotationAggregationStrategy;
import com.pspdfkit.ui.fonts.Font;
import java.util.Collections;
import java.util.List;

public interface AnnotationDefaultsColorProvider extends AnnotationDefaultsProvider {
    boolean forceDefaults();
    default AnnotationAggregationStrategy getAggregationStrategy() { return null; }
    int[] getAvailableColors();
    default int[] getAvailableFillColors() { return null; }
    default List<Font> getAvailableFonts() { return Collections.emptyList(); }
    default String[] getAvailableIconNames() { return null; }
    default List<LineEndType> getAvailableLineEndTypes() { return Collections.emptyList(); }
    default int[] getAvailableOutlineColors() { return null; }
    default float getDefaultAlpha() { return 0f; }
    int getDefaultColor();
    default int getDefaultFillColor() { return 0; }
    default Font getDefaultFont() { return null; }
    default String getDefaultIconName() { return null; }
    default Pair<LineEndType, LineEndType> getDefaultLineEnds() { return null; }
    default int getDefaultOutlineColor() { return 0; }
    default String getDefaultOverlayText() { return null; }
    default boolean getDefaultRepeatOverlayTextSetting() { return false; }
    default float getDefaultTextSize() { return 0f; }
    default float getDefaultThickness() { return 0f; }
    default float getMaxAlpha() { return 0f; }
    default float getMaxTextSize() { return 0f; }
    default float getMaxThickness() { return 0f; }
    default float getMinAlpha() { return 0f; }
    default float getMinTextSize() { return 0f; }
    default float getMinThickness() { return 0f; }
    default boolean isPreviewEnabled() { return false; }
}
