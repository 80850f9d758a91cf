// Stand-in for the PDF SDK type com.pspdfkit.framework.ThicknessConfigurationAdapter (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import com.pspdfkit.annotations.configuration.AnnotationConfiguration;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsThicknessProvider;

public class ThicknessConfigurationAdapter implements AnnotationConfiguration {
    public ThicknessConfigurationAdapter(AnnotationDefaultsThicknessProvider p0) { }
}
