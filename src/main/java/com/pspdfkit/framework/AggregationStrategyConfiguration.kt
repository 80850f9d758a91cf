/*
 * Exposes the aggregation strategy from an annotation defaults provider as an annotation
 * configuration, and passes the same provider to AnnotationDefaultsColorBase for the settings that
 * base class serves.
 */
package com.pspdfkit.framework

import com.pspdfkit.annotations.configuration.AnnotationAggregationStrategyConfiguration
import com.pspdfkit.annotations.defaults.AnnotationAggregationStrategyDefaultsProvider
import com.pspdfkit.configuration.annotations.AnnotationAggregationStrategy

internal class AggregationStrategyConfiguration(private val annotationDefaultsAggregationStrategyProvider: AnnotationAggregationStrategyDefaultsProvider) : AnnotationDefaultsColorBase(annotationDefaultsAggregationStrategyProvider), AnnotationAggregationStrategyConfiguration {

    override fun getAnnotationAggregationStrategy(): AnnotationAggregationStrategy {
        // Read from the provider on every call rather than stored here.
        return annotationDefaultsAggregationStrategyProvider.aggregationStrategy
    }
}
