/*
 * Stamp annotation configuration backed only by the given property map, adding no members.
 */
package com.pspdfkit.framework

import com.pspdfkit.annotations.configuration.StampAnnotationConfiguration

class StampAnnotationConfigImpl(
    properties: AnnotationPropertyMap
): AnnotationConfigBase(properties), StampAnnotationConfiguration
