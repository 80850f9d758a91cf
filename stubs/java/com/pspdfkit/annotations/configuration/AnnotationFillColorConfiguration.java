// Stand-in for the PDF SDK type com.pspdfkit.annotations.configuration.AnnotationFillColorConfiguration (only what the app and the SDK copy call).
package com.pspdfkit.annotations.configuration;

import java.util.List;

public interface AnnotationFillColorConfiguration {
    List<Integer> getAvailableFillColors();
    int getDefaultFillColor();
}
