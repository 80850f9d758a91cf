/*
 * Sound annotation configuration backed only by the given property map, adding no members.
 */
package com.pspdfkit.framework

import com.pspdfkit.annotations.configuration.SoundAnnotationConfiguration

class SoundAnnotationConfigImpl(properties: AnnotationPropertyMap) : AnnotationConfigBase(
    properties
), SoundAnnotationConfiguration
