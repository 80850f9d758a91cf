// Stand-in for the PDF SDK type com.pspdfkit.annotations.configuration.MarkupAnnotationConfiguration (only what the app and the SDK copy call).
package com.pspdfkit.annotations.configuration;

import android.content.Context;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

public interface MarkupAnnotationConfiguration extends AnnotationConfiguration {
    static MarkupAnnotationConfiguration.Builder builder(Context p0) { return null; }
    static MarkupAnnotationConfiguration.Builder builder(Context p0, AnnotationTool p1) { return null; }
    public interface Builder {
        default MarkupAnnotationConfiguration build() { return null; }
    }
}
