// Stand-in for the PDF SDK type com.pspdfkit.framework.OverlayTextConfigurationAdapter (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import com.pspdfkit.annotations.configuration.AnnotationConfiguration;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsProvider;

public class OverlayTextConfigurationAdapter implements AnnotationConfiguration {
    public OverlayTextConfigurationAdapter(AnnotationDefaultsProvider p0) { }
}
