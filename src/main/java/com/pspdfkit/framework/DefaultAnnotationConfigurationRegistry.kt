/*
 * Keeps two maps of annotation configurations: one keyed by annotation type and filled at
 * construction with a configuration for each seeded type, and one keyed by a tool-and-variant pair
 * and filled with eraser, pen, highlighter and arrow entries. Lookups by tool check the
 * tool-and-variant map first, then fall back to the type map through the tool's annotation type.
 * When nothing is stored, the typed lookups ask the inherited provider registry for a defaults
 * provider and wrap it in an adapter for the requested configuration class. Storing a
 * configuration clears the matching provider, and registering a provider removes the matching
 * stored configuration.
 */
package com.pspdfkit.framework

import android.content.Context
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.annotations.LineEndType
import com.pspdfkit.annotations.configuration.AnnotationAggregationStrategyConfiguration
import com.pspdfkit.annotations.configuration.AnnotationAlphaConfiguration
import com.pspdfkit.annotations.configuration.AnnotationBorderStyleConfiguration
import com.pspdfkit.annotations.configuration.AnnotationColorConfiguration
import com.pspdfkit.annotations.configuration.AnnotationConfiguration
import com.pspdfkit.annotations.configuration.AnnotationConfigurationRegistry
import com.pspdfkit.annotations.configuration.AnnotationFillColorConfiguration
import com.pspdfkit.annotations.configuration.AnnotationFontConfiguration
import com.pspdfkit.annotations.configuration.AnnotationLineEndsConfiguration
import com.pspdfkit.annotations.configuration.AnnotationNoteIconConfiguration
import com.pspdfkit.annotations.configuration.AnnotationOutlineColorConfiguration
import com.pspdfkit.annotations.configuration.AnnotationOverlayTextConfiguration
import com.pspdfkit.annotations.configuration.AnnotationPreviewConfiguration
import com.pspdfkit.annotations.configuration.AnnotationProperty
import com.pspdfkit.annotations.configuration.AnnotationTextSizeConfiguration
import com.pspdfkit.annotations.configuration.AnnotationThicknessConfiguration
import com.pspdfkit.annotations.configuration.EraserToolConfiguration
import com.pspdfkit.annotations.configuration.FileAnnotationConfiguration
import com.pspdfkit.annotations.configuration.FreeTextAnnotationConfiguration
import com.pspdfkit.annotations.configuration.InkAnnotationConfiguration
import com.pspdfkit.annotations.configuration.LineAnnotationConfiguration
import com.pspdfkit.annotations.configuration.MarkupAnnotationConfiguration
import com.pspdfkit.annotations.configuration.NoteAnnotationConfiguration
import com.pspdfkit.annotations.configuration.RedactionAnnotationConfiguration
import com.pspdfkit.annotations.configuration.ShapeAnnotationConfiguration
import com.pspdfkit.annotations.configuration.SoundAnnotationConfiguration
import com.pspdfkit.annotations.configuration.StampAnnotationConfiguration
import com.pspdfkit.annotations.defaults.AnnotationAggregationStrategyDefaultsProvider
import com.pspdfkit.annotations.defaults.AnnotationDefaultsAlphaProvider
import com.pspdfkit.annotations.defaults.AnnotationDefaultsBorderStyleProvider
import com.pspdfkit.annotations.defaults.AnnotationDefaultsColorProvider
import com.pspdfkit.annotations.defaults.AnnotationDefaultsFillColorProvider
import com.pspdfkit.annotations.defaults.AnnotationDefaultsFontProvider
import com.pspdfkit.annotations.defaults.AnnotationDefaultsLineEndTypeProvider
import com.pspdfkit.annotations.defaults.AnnotationDefaultsNoteIconProvider
import com.pspdfkit.annotations.defaults.AnnotationDefaultsOutlineColorProvider
import com.pspdfkit.annotations.defaults.AnnotationDefaultsOverlayTextProvider
import com.pspdfkit.annotations.defaults.AnnotationDefaultsPreviewProvider
import com.pspdfkit.annotations.defaults.AnnotationDefaultsProvider
import com.pspdfkit.annotations.defaults.AnnotationDefaultsRepeatOverlayTextProvider
import com.pspdfkit.annotations.defaults.AnnotationDefaultsStampProvider
import com.pspdfkit.annotations.defaults.AnnotationDefaultsTextSizeProvider
import com.pspdfkit.annotations.defaults.AnnotationDefaultsThicknessProvider
import com.pspdfkit.framework.CastHelper.castNonNull
import com.pspdfkit.framework.utilities.AnnotationUtils
import com.pspdfkit.ui.special_mode.controller.AnnotationTool
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant

/**
 * Inherits the provider registry that getAnnotationDefaultsProvider and
 * super.setAnnotationDefaultsProvider read and write below; the context is also kept for the
 * configuration builders used in the field initializers.
 */
internal class DefaultAnnotationConfigurationRegistry(private val context: Context) :
    DefaultAnnotationDefaultsManager(context), AnnotationConfigurationRegistry {

    /**
     * Sixteen types are seeded here; any type missing from this map makes get(type) return null
     * and lets the typed lookups fall back to a registered provider.
     */
    private val annotationTypeConfigurations = hashMapOf<AnnotationType, AnnotationConfiguration>().apply {
        put(AnnotationType.INK, InkAnnotationConfiguration.builder(context).build())
        put(AnnotationType.LINE, LineAnnotationConfiguration.builder(context).build())
        // Types sharing a builder class are told apart by the tool argument, so POLYLINE gets a
        // line configuration built for the polyline tool rather than a copy of the LINE entry; the
        // shape and markup types below follow the same pattern.
        put(AnnotationType.POLYLINE, LineAnnotationConfiguration.builder(context, AnnotationTool.POLYLINE).build())
        put(AnnotationType.SQUARE, ShapeAnnotationConfiguration.builder(context, AnnotationTool.SQUARE).build())
        put(AnnotationType.CIRCLE, ShapeAnnotationConfiguration.builder(context, AnnotationTool.CIRCLE).build())
        put(AnnotationType.POLYGON, ShapeAnnotationConfiguration.builder(context, AnnotationTool.POLYGON).build())
        put(AnnotationType.FREETEXT, FreeTextAnnotationConfiguration.builder(context).build())
        put(AnnotationType.NOTE, NoteAnnotationConfiguration.builder(context).build())
        put(AnnotationType.UNDERLINE, MarkupAnnotationConfiguration.builder(context, AnnotationTool.UNDERLINE).build())
        put(AnnotationType.SQUIGGLY, MarkupAnnotationConfiguration.builder(context, AnnotationTool.SQUIGGLY).build())
        put(AnnotationType.STRIKEOUT, MarkupAnnotationConfiguration.builder(context, AnnotationTool.STRIKEOUT).build())
        put(AnnotationType.HIGHLIGHT, MarkupAnnotationConfiguration.builder(context, AnnotationTool.HIGHLIGHT).build())
        put(AnnotationType.STAMP, StampAnnotationConfiguration.builder(context).build())
        // The FILE and SOUND builders take no context, unlike the other builders here.
        put(AnnotationType.FILE, FileAnnotationConfiguration.builder().build())
        put(AnnotationType.REDACT, RedactionAnnotationConfiguration.builder(context).build())
        put(AnnotationType.SOUND, SoundAnnotationConfiguration.builder().build())
    }

    /** Configurations for the tool with specific variants. */
    private val toolVariantConfigurations =
        hashMapOf<Pair<AnnotationTool, AnnotationToolVariant>, AnnotationConfiguration>().apply {
            // Because tool lookups consult this map before the type map, this entry is what
            // get(ERASER) returns for the default variant.
            put(AnnotationTool.ERASER to AnnotationToolVariant.defaultVariant(), EraserToolConfiguration.builder().build())

            // Only the thickness is changed from the builder's defaults, so get(INK, PEN) returns
            // a configuration with default thickness 10 while every other value comes from the
            // builder.
            put(AnnotationTool.INK to AnnotationToolVariant.fromPreset(AnnotationToolVariant.Preset.PEN),
                InkAnnotationConfiguration.builder(context).apply {
                    setDefaultThickness(10f)
                }.build())

            // The highlighter differs from plain ink in three values: alpha 0.35, thickness 30 and
            // a colour looked up for this exact tool and variant; get(INK) with the default
            // variant finds no key here and falls back to the INK entry in the type map.
            put(AnnotationTool.INK to AnnotationToolVariant.fromPreset(AnnotationToolVariant.Preset.HIGHLIGHTER),
                InkAnnotationConfiguration.builder(context).apply {
                    setDefaultAlpha(0.35f)
                    setDefaultColor(
                        AnnotationUtils.getToolColorForVariant(
                            context, AnnotationTool.INK, AnnotationToolVariant.fromPreset(AnnotationToolVariant.Preset.HIGHLIGHTER)
                        )
                    )
                    setDefaultThickness(30f)
                }.build())

            put(AnnotationTool.LINE to AnnotationToolVariant.fromPreset(AnnotationToolVariant.Preset.ARROW),
                LineAnnotationConfiguration.builder(context, AnnotationTool.LINE) .apply {
                    // Start end NONE and finish end CLOSED_ARROW make this LINE variant draw an
                    // arrow at the line's second point; the pair is the androidx Pair the builder
                    // takes, not a Kotlin pair.
                    setDefaultLineEnds(androidx.core.util.Pair(LineEndType.NONE, LineEndType.CLOSED_ARROW))
                }.build()
            )
        }

    /**
     * Wraps a defaults provider in an adapter for the requested configuration class. The when
     * compares requiredClass by equality, so only the exact classes listed are matched: a subclass
     * or any other interface yields null. Each branch also checks that the provider implements the
     * matching provider interface; if it does not, control falls through to the final null.
     */
    @Suppress("UNCHECKED_CAST")
    @Deprecated("Remove this once we remove defaults providers API")
    private fun <T : AnnotationConfiguration?> createConfigurationFromProvider(provider: AnnotationDefaultsProvider, requiredClass: Class<T>): T? {
        when (requiredClass) {
            AnnotationAggregationStrategyConfiguration::class.java -> {
                if (AnnotationAggregationStrategyDefaultsProvider::class.java.isInstance(provider)) {
                    return AggregationStrategyConfiguration(castNonNull(AnnotationAggregationStrategyDefaultsProvider::class.java, provider)) as T
                }
            }
            AnnotationAlphaConfiguration::class.java -> {
                if (AnnotationDefaultsAlphaProvider::class.java.isInstance(provider)) {
                    return AlphaConfigurationAdapter(castNonNull(AnnotationDefaultsAlphaProvider::class.java, provider)) as T
                }
            }
            AnnotationBorderStyleConfiguration::class.java -> {
                if (AnnotationDefaultsBorderStyleProvider::class.java.isInstance(provider)) {
                    return BorderStyleConfiguration(castNonNull(AnnotationDefaultsBorderStyleProvider::class.java, provider)) as T
                }
            }
            AnnotationColorConfiguration::class.java -> {
                if (AnnotationDefaultsColorProvider::class.java.isInstance(provider)) {
                    return DefaultAnnotationColorConfiguration(castNonNull(AnnotationDefaultsColorProvider::class.java, provider)) as T
                }
            }
            AnnotationFillColorConfiguration::class.java -> {
                if (AnnotationDefaultsFillColorProvider::class.java.isInstance(provider)) {
                    return DefaultFillColorConfiguration(castNonNull(AnnotationDefaultsFillColorProvider::class.java, provider)) as T
                }
            }
            AnnotationFontConfiguration::class.java -> {
                if (AnnotationDefaultsFontProvider::class.java.isInstance(provider)) {
                    return DefaultFontConfiguration(castNonNull(AnnotationDefaultsFontProvider::class.java, provider)) as T
                }
            }
            AnnotationLineEndsConfiguration::class.java -> {
                if (AnnotationDefaultsLineEndTypeProvider::class.java.isInstance(provider)) {
                    return DefaultLineEndsConfiguration(castNonNull(AnnotationDefaultsLineEndTypeProvider::class.java, provider)) as T
                }
            }
            AnnotationNoteIconConfiguration::class.java -> {
                if (AnnotationDefaultsNoteIconProvider::class.java.isInstance(provider)) {
                    return NoteIconConfigurationImpl(castNonNull(AnnotationDefaultsNoteIconProvider::class.java, provider)) as T
                }
            }
            AnnotationOutlineColorConfiguration::class.java -> {
                if (AnnotationDefaultsOutlineColorProvider::class.java.isInstance(provider)) {
                    return OutlineColorConfigurationImpl(castNonNull(AnnotationDefaultsOutlineColorProvider::class.java, provider)) as T
                }
            }
            AnnotationOverlayTextConfiguration::class.java -> {
                // This branch accepts either of two provider interfaces and hands the provider
                // over uncast, so the adapter receives whichever kind was registered.
                if (provider is AnnotationDefaultsOverlayTextProvider || provider is AnnotationDefaultsRepeatOverlayTextProvider) {
                    return OverlayTextConfigurationAdapter(provider) as T
                }
            }
            AnnotationPreviewConfiguration::class.java -> {
                if (AnnotationDefaultsPreviewProvider::class.java.isInstance(provider)) {
                    return PreviewConfigurationAdapter(castNonNull(AnnotationDefaultsPreviewProvider::class.java, provider)) as T
                }
            }
            AnnotationTextSizeConfiguration::class.java -> {
                if (AnnotationDefaultsTextSizeProvider::class.java.isInstance(provider)) {
                    return TextSizeConfigurationAdapter(castNonNull(AnnotationDefaultsTextSizeProvider::class.java, provider)) as T
                }
            }
            AnnotationThicknessConfiguration::class.java -> {
                if (AnnotationDefaultsThicknessProvider::class.java.isInstance(provider)) {
                    return ThicknessConfigurationAdapter(castNonNull(AnnotationDefaultsThicknessProvider::class.java, provider)) as T
                }
            }
            StampAnnotationConfiguration::class.java -> {
                if (AnnotationDefaultsStampProvider::class.java.isInstance(provider)) {
                    return StampConfigurationAdapter(castNonNull(AnnotationDefaultsStampProvider::class.java, provider)) as T
                }
            }
            // A request for the base configuration class is answered only from a colour provider;
            // isAnnotationPropertySupported relies on this branch, so a provider without colour
            // support gives null there and the check returns false.
            AnnotationConfiguration::class.java -> {
                if (AnnotationDefaultsColorProvider::class.java.isInstance(provider)) {
                    return AnnotationDefaultsColorBase(castNonNull(AnnotationDefaultsColorProvider::class.java, provider)) as T
                }
            }
        }
        return null
    }

    /**
     * A stored configuration is returned only if it is an instance of requiredClass; otherwise the
     * result is null even when a provider is registered, because the provider is consulted only
     * when the type map has no entry. Example: if a provider was set for a type and its map entry
     * removed, get(type, AnnotationAlphaConfiguration) returns the alpha adapter if the provider
     * supplies alpha, else null.
     */
    override fun <T : AnnotationConfiguration> get(annotationType: AnnotationType, requiredClass: Class<T>): T? {
        var configuration = annotationTypeConfigurations[annotationType]

        // Before we can remove the support for annotation providers we need to resolve
        // an annotation's configurations from providers on the fly.
        if (configuration == null) {
            val defaultsProvider = getAnnotationDefaultsProvider(annotationType)
            if (defaultsProvider != null) {
                return createConfigurationFromProvider(defaultsProvider, requiredClass)
            }
        }
        // takeIf on a null configuration also yields null, so a type with neither a stored
        // configuration nor a provider returns null.
        @Suppress("UNCHECKED_CAST")
        return (configuration.takeIf { requiredClass.isInstance(it) } as? T)
    }

    /**
     * Uses the stored configuration if one exists, otherwise an adapter built from the type's
     * provider for the base configuration class. The answer is true only when the resolved
     * configuration's supportedProperties contains the property.
     */
    override fun isAnnotationPropertySupported(annotationType: AnnotationType, property: AnnotationProperty): Boolean {
        var configuration = get(annotationType)

        // Before we can remove the support for annotation providers we need to resolve
        // an annotation's configurations from providers on the fly.
        if (configuration == null) {
            val defaultsProvider = getAnnotationDefaultsProvider(annotationType)
            if (defaultsProvider != null) {
                configuration = createConfigurationFromProvider(defaultsProvider, AnnotationConfiguration::class.java)
            }
        } else {
            configuration = configuration.takeIf { AnnotationConfiguration::class.java.isInstance(it) } as? AnnotationConfiguration
        }

        // Comparing with true turns a null configuration or a null property set into false.
        return configuration?.supportedProperties?.contains(property) == true
    }

    /**
     * Clearing the type's provider first means a later typed get cannot fall back to an old
     * provider. Passing null therefore leaves the type with neither a configuration nor a
     * provider, so every lookup for it returns null.
     */
    override fun put(annotationType: AnnotationType, configuration: AnnotationConfiguration?) {
        super.setAnnotationDefaultsProvider(annotationType, null)
        annotationTypeConfigurations.remove(annotationType)
        if (configuration != null) {
            annotationTypeConfigurations[annotationType] = configuration
        } else {
            annotationTypeConfigurations.remove(annotationType)
        }
    }

    /**
     * Removing the tool's default-variant entry lets get(tool) fall back to the type map and, only
     * if that also has no entry, to this provider; entries for other variants of the tool stay in
     * place.
     */
    override fun setAnnotationDefaultsProvider(annotationTool: AnnotationTool, provider: AnnotationDefaultsProvider?) {
        super.setAnnotationDefaultsProvider(annotationTool, provider)

        // This is here for backwards compatibility. As we remove the defaults providers API we
        // also need to remove this behavior.
        toolVariantConfigurations.remove(annotationTool to AnnotationToolVariant.defaultVariant())
    }

    /**
     * Dropping the stored entry lets get(type, class) reach the new provider, and tool lookups
     * that fall back to this type also stop finding a stored configuration.
     */
    override fun setAnnotationDefaultsProvider(annotationType: AnnotationType, provider: AnnotationDefaultsProvider?) {
        super.setAnnotationDefaultsProvider(annotationType, provider)

        // This is here for backwards compatibility. As we remove the defaults providers API we
        // also need to remove this behavior.
        annotationTypeConfigurations.remove(annotationType)
    }

    /**
     * Always writes the default-variant key. Because toolVariant is the default variant here, the
     * branch always runs: it clears the tool's provider and its existing default entry before the
     * new configuration is stored.
     */
    override fun put(annotationTool: AnnotationTool, configuration: AnnotationConfiguration?) {
        val toolVariant = AnnotationToolVariant.defaultVariant()

        // This is here for backwards compatibility. As we remove the defaults providers API we
        // also need to remove this behavior.
        if (toolVariant == AnnotationToolVariant.defaultVariant()) {
            super.setAnnotationDefaultsProvider(annotationTool, null)
            toolVariantConfigurations.remove(annotationTool to AnnotationToolVariant.defaultVariant())
        }
        if (configuration != null) {
            toolVariantConfigurations[annotationTool to toolVariant] = configuration
        } else {
            toolVariantConfigurations.remove(annotationTool to toolVariant)
        }
    }

    /**
     * Reads only the type map; unlike the typed overload, it never falls back to a provider.
     */
    override fun get(annotationType: AnnotationType): AnnotationConfiguration? {
        return annotationTypeConfigurations[annotationType]
    }

    /**
     * Same as asking for the tool's default variant, so the eraser entry or a default-variant
     * entry stored by put(tool, ...) wins over the type map.
     */
    override fun get(annotationTool: AnnotationTool): AnnotationConfiguration? {
        val toolVariant = AnnotationToolVariant.defaultVariant()
        return get(annotationTool, toolVariant)
    }

    /**
     * A tool-and-variant entry takes precedence; otherwise the type map entry for the tool's
     * annotation type is returned whatever the variant. Example: get(LINE, ARROW) returns the
     * arrow configuration, while a LINE variant without its own entry gets the plain LINE
     * configuration.
     */
    override fun get(annotationTool: AnnotationTool, toolVariant: AnnotationToolVariant): AnnotationConfiguration? {
        val toolWithVariant = annotationTool to toolVariant

        return if (toolVariantConfigurations.containsKey(toolWithVariant)) {
            toolVariantConfigurations[toolWithVariant]
        } else {
            annotationTypeConfigurations[annotationTool.toAnnotationType()]
        }
    }

    /**
     * Goes through the typed get with the base class, so for the default variant a registered
     * provider can still answer when neither map holds an entry.
     */
    override fun isAnnotationPropertySupported(annotationTool: AnnotationTool, property: AnnotationProperty): Boolean {
        val toolVariant = AnnotationToolVariant.defaultVariant()
        return get(annotationTool, toolVariant, AnnotationConfiguration::class.java)?.supportedProperties?.contains(property) == true
    }

    /**
     * The provider fallback in the typed get applies only to the default variant, so any other
     * variant answers solely from the two maps.
     */
    override fun isAnnotationPropertySupported(
        annotationTool: AnnotationTool,
        toolVariant: AnnotationToolVariant,
        property: AnnotationProperty
    ): Boolean {
        return get(annotationTool, toolVariant, AnnotationConfiguration::class.java)?.supportedProperties?.contains(property) == true
    }

    /**
     * Only the default variant clears the tool's provider; storing a configuration for another
     * variant leaves providers untouched. Passing null removes the variant's entry, after which
     * lookups for it fall back to the type map.
     */
    override fun put(annotationTool: AnnotationTool, toolVariant: AnnotationToolVariant, configuration: AnnotationConfiguration?) {
        // This is here for backwards compatibility. As we remove the defaults providers API we
        // also need to remove this behavior.
        if (toolVariant == AnnotationToolVariant.defaultVariant()) {
            super.setAnnotationDefaultsProvider(annotationTool, null)
            toolVariantConfigurations.remove(annotationTool to AnnotationToolVariant.defaultVariant())
        }
        if (configuration != null) {
            toolVariantConfigurations[annotationTool to toolVariant] = configuration
        } else {
            toolVariantConfigurations.remove(annotationTool to toolVariant)
        }
    }

    /**
     * Delegates with the default variant, the only variant for which the provider fallback below
     * can apply.
     */
    override fun <T : AnnotationConfiguration> get(annotationTool: AnnotationTool, requiredClass: Class<T>): T? {
        val toolVariant = AnnotationToolVariant.defaultVariant()
        return get(annotationTool, toolVariant, requiredClass)
    }

    /**
     * Looks in the stored maps first: the variant entry, then the type entry. A provider is
     * consulted only when both miss and the variant is the default, and its adapter is returned as
     * is, even when null. A stored configuration of the wrong class gives null rather than
     * reaching the provider.
     */
    override fun <T : AnnotationConfiguration> get(annotationTool: AnnotationTool, toolVariant: AnnotationToolVariant, requiredClass: Class<T>): T? {
        var configuration = get(annotationTool, toolVariant)

        // Before we can remove the support for annotation providers we need to resolve
        // an annotation's configurations from providers on the fly.
        if (configuration == null && toolVariant == AnnotationToolVariant.defaultVariant()) {
            val defaultsProvider = getAnnotationDefaultsProvider(annotationTool)
            if (defaultsProvider != null) {
                return createConfigurationFromProvider(defaultsProvider, requiredClass)
            }
        }

        // Example: get(INK, PEN, AnnotationThicknessConfiguration) returns the pen configuration
        // only if it implements that interface.
        @Suppress("UNCHECKED_CAST")
        return (configuration.takeIf { requiredClass.isInstance(it) } as? T)
    }
}
