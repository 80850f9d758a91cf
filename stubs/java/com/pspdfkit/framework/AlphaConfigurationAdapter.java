// Stand-in for the PDF SDK type com.pspdfkit.framework.AlphaConfigurationAdapter (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import com.pspdfkit.annotations.configuration.AnnotationConfiguration;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsAlphaProvider;

public class AlphaConfigurationAdapter implements AnnotationConfiguration {
    public AlphaConfigurationAdapter(AnnotationDefaultsAlphaProvider p0) { }
}
