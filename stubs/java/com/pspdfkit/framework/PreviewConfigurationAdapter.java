// Stand-in for the PDF SDK type com.pspdfkit.framework.PreviewConfigurationAdapter (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import com.pspdfkit.annotations.configuration.AnnotationConfiguration;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsPreviewProvider;

public class PreviewConfigurationAdapter implements AnnotationConfiguration {
    public PreviewConfigurationAdapter(AnnotationDefaultsPreviewProvider p0) { }
}
