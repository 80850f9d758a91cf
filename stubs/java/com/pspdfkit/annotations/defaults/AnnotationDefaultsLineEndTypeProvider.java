// Stand-in for the PDF SDK type com.pspdfkit.annotations.defaults.AnnotationDefaultsLineEndTypeProvider (only what the app and the SDK copy call).
package com.pspdfkit.annotations.defaults;

import androidx.core.util.Pair;
import com.pspdfkit.annotations.LineEndType;
import java.util.List;

public interface AnnotationDefaultsLineEndTypeProvider extends AnnotationDefaultsProvider {
    List<LineEndType> getAvailableLineEndTypes();
    Pair<LineEndType,LineEndType> getDefaultLineEnds();
}
