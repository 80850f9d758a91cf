// Stand-in for the PDF SDK type com.pspdfkit.annotations.configuration.RedactionAnnotationConfiguration (only what the app and the SDK copy call).
package com.pspdfkit.annotations.configuration;

import android.content.Context;

public interface RedactionAnnotationConfiguration extends AnnotationConfiguration {
    static RedactionAnnotationConfiguration.Builder builder(Context p0) { return null; }
    public interface Builder {
        default RedactionAnnotationConfiguration build() { return null; }
    }
}
