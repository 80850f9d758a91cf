/*
 * Adapts a line-end defaults provider to the line-ends configuration, forwarding the available
 * line-end types and the default pair on each call while also extending the color base class.
 */
package com.pspdfkit.framework

import androidx.core.util.Pair

import com.pspdfkit.annotations.LineEndType
import com.pspdfkit.annotations.configuration.AnnotationLineEndsConfiguration
import com.pspdfkit.annotations.defaults.AnnotationDefaultsLineEndTypeProvider

internal class DefaultLineEndsConfiguration(private val provider: AnnotationDefaultsLineEndTypeProvider) :
    AnnotationDefaultsColorBase(provider), AnnotationLineEndsConfiguration {

    override fun getAvailableLineEnds(): List<LineEndType> {
        return provider.availableLineEndTypes
    }

    /**
     * The two default line ends come back as the provider's pair.
     */
    override fun getDefaultLineEnds(): Pair<LineEndType, LineEndType> {
        return provider.defaultLineEnds
    }
}
