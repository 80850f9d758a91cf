// Stand-in for the PDF SDK type com.pspdfkit.configuration.annotations.AnnotationAggregationStrategy (only what the app and the SDK copy call).
package com.pspdfkit.configuration.annotations;

public enum AnnotationAggregationStrategy {
    AUTOMATIC;
}
