/*
 * Collects stamp annotation settings in a property map and turns them into a configuration. Picker
 * items from the caller are copied into a new list, so later changes to the caller's list do not
 * reach the map. If none were set, build fills in the context's defaults before wrapping the map.
 */
package com.pspdfkit.framework

import android.content.Context

import com.pspdfkit.annotations.configuration.AnnotationProperty
import com.pspdfkit.annotations.configuration.StampAnnotationConfiguration
import com.pspdfkit.annotations.stamps.StampPickerItem

import java.util.ArrayList

class StampAnnotationConfigBuilder(private val context: Context) :
    AnnotationConfigurationBuilder<StampAnnotationConfiguration.Builder?>(AnnotationProperty.ANNOTATION_NOTE),
    StampAnnotationConfiguration.Builder {
    override fun setAvailableStampPickerItems(stampPickerItems: List<StampPickerItem>): StampAnnotationConfiguration.Builder {
        properties.set(
            AnnotationPropertyKey.AVAILABLE_STAMP_PICKER_ITEMS,
            ArrayList<StampPickerItem>(stampPickerItems)
        )
        return this
    }

    override fun build(): StampAnnotationConfiguration {
        val items = properties.get<MutableList<StampPickerItem>?>(AnnotationPropertyKey.AVAILABLE_STAMP_PICKER_ITEMS)

        if (items == null) {
            val defaultItems = StampPickerItem.getDefaultStampPickerItems(context)
            // The defaults go into the builder's own map, so a later build reuses them.
            properties.set(AnnotationPropertyKey.AVAILABLE_STAMP_PICKER_ITEMS, defaultItems)
        }

        return StampAnnotationConfigImpl(properties)
    }
}
