// Stand-in for the PDF SDK type com.pspdfkit.framework.TextSizeConfigurationAdapter (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import com.pspdfkit.annotations.configuration.AnnotationConfiguration;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsTextSizeProvider;

public class TextSizeConfigurationAdapter implements AnnotationConfiguration {
    public TextSizeConfigurationAdapter(AnnotationDefaultsTextSizeProvider p0) { }
}
