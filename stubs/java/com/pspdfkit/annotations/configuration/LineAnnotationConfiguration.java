// Stand-in for the PDF SDK type com.pspdfkit.annotations.configuration.LineAnnotationConfiguration (only what the app and the SDK copy call).
package com.pspdfkit.annotations.configuration;

import android.content.Context;
import androidx.core.util.Pair;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

public interface LineAnnotationConfiguration extends AnnotationConfiguration {
    static LineAnnotationConfiguration.Builder builder(Context p0) { return null; }
    static LineAnnotationConfiguration.Builder builder(Context p0, AnnotationTool p1) { return null; }
    public interface Builder {
        default LineAnnotationConfiguration build() { return null; }
        default LineAnnotationConfiguration.Builder setDefaultLineEnds(Pair<LineEndType,LineEndType> p0) { return null; }
    }
}
