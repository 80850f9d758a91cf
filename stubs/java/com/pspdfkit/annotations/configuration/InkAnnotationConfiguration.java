// Stand-in for the PDF SDK type com.pspdfkit.annotations.configuration.InkAnnotationConfiguration (only what the app and the SDK copy call).
package com.pspdfkit.annotations.configuration;

import android.content.Context;

public interface InkAnnotationConfiguration extends AnnotationConfiguration {
    static InkAnnotationConfiguration.Builder builder(Context p0) { return null; }
    public interface Builder {
        default InkAnnotationConfiguration build() { return null; }
        default InkAnnotationConfiguration.Builder setDefaultAlpha(float p0) { return null; }
        default InkAnnotationConfiguration.Builder setDefaultColor(int p0) { return null; }
        default InkAnnotationConfiguration.Builder setDefaultThickness(float p0) { return null; }
    }
}
