// Stand-in for the PDF SDK type com.pspdfkit.annotations.configuration.FreeTextAnnotationConfiguration (only what the app and the SDK copy call).
package com.pspdfkit.annotations.configuration;

import android.content.Context;

public interface FreeTextAnnotationConfiguration extends AnnotationConfiguration {
    static FreeTextAnnotationConfiguration.Builder builder(Context p0) { return null; }
    public interface Builder {
        default FreeTextAnnotationConfiguration build() { return null; }
    }
}
