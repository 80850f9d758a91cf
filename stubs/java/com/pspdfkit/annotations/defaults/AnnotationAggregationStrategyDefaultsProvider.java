// Stand-in for the PDF SDK type com.pspdfkit.annotations.defaults.AnnotationAggregationStrategyDefaultsProvider (only what the app and the SDK copy call).
package com.pspdfkit.annotations.defaults;

import com.pspdfkit.configuration.annotations.AnnotationAggregationStrategy;

public interface AnnotationAggregationStrategyDefaultsProvider extends AnnotationDefaultsProvider {
    AnnotationAggregationStrategy getAggregationStrategy();
}
