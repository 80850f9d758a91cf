// Stand-in for the PDF SDK type com.pspdfkit.framework.StampConfigurationAdapter (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import com.pspdfkit.annotations.configuration.AnnotationConfiguration;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsStampProvider;

public class StampConfigurationAdapter implements AnnotationConfiguration {
    public StampConfigurationAdapter(AnnotationDefaultsStampProvider p0) { }
}
