/*
 * Exposes a note icon provider's available icon names and default icon name as a note icon
 * configuration, with the remaining behaviour inherited from AnnotationDefaultsColorBase.
 */
package com.pspdfkit.framework

import com.pspdfkit.annotations.configuration.AnnotationNoteIconConfiguration
import com.pspdfkit.annotations.defaults.AnnotationDefaultsNoteIconProvider

/**
 * Implementation of [AnnotationNoteIconConfiguration] backed by an [AnnotationDefaultsNoteIconProvider].
 */
internal class NoteIconConfigurationImpl(private val provider: AnnotationDefaultsNoteIconProvider) : AnnotationDefaultsColorBase(provider), AnnotationNoteIconConfiguration {
    override fun getAvailableIconNames(): List<String> {
        return provider.availableIconNames.toList()
    }

    override fun getDefaultIconName(): String {
        return provider.defaultIconName
    }
}
