// Stand-in for the PDF SDK type com.pspdfkit.annotations.configuration.ShapeAnnotationConfiguration (only what the app and the SDK copy call).
package com.pspdfkit.annotations.configuration;

import android.content.Context;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

public interface ShapeAnnotationConfiguration extends AnnotationConfiguration {
    static ShapeAnnotationConfiguration.Builder builder(Context p0) { return null; }
    static ShapeAnnotationConfiguration.Builder builder(Context p0, AnnotationTool p1) { return null; }
    public interface Builder {
        default ShapeAnnotationConfiguration build() { return null; }
    }
}
