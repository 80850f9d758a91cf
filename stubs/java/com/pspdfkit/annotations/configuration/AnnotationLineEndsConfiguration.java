// Stand-in for the PDF SDK type com.pspdfkit.annotations.configuration.AnnotationLineEndsConfiguration (only what the app and the SDK copy call).
package com.pspdfkit.annotations.configuration;

import androidx.core.util.Pair;
import com.pspdfkit.annotations.LineEndType;
import java.util.List;

public interface AnnotationLineEndsConfiguration {
    List<LineEndType> getAvailableLineEnds();
    Pair<LineEndType,LineEndType> getDefaultLineEnds();
}
