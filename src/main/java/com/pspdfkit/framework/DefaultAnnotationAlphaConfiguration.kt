/*
 * Forwards each alpha query of AnnotationAlphaConfiguration to the
 * AnnotationDefaultsAlphaProvider, the same provider the AnnotationDefaultsColorBase superclass is
 * built with, so colour and alpha defaults come from one source.
 */
package com.pspdfkit.framework

import com.pspdfkit.annotations.configuration.AnnotationAlphaConfiguration
import com.pspdfkit.annotations.defaults.AnnotationDefaultsAlphaProvider

/**
 * Returns the provider's default, maximum and minimum alpha on each call, with no clamping here.
 */
internal class DefaultAnnotationAlphaConfiguration(private val annotationDefaultsAlphaProvider: AnnotationDefaultsAlphaProvider) : AnnotationDefaultsColorBase(annotationDefaultsAlphaProvider), AnnotationAlphaConfiguration {

    override fun getDefaultAlpha(): Float {
        return annotationDefaultsAlphaProvider.getDefaultAlpha()
    }

    override fun getMaxAlpha(): Float {
        return annotationDefaultsAlphaProvider.getMaxAlpha()
    }

    override fun getMinAlpha(): Float {
        return annotationDefaultsAlphaProvider.getMinAlpha()
    }
}
