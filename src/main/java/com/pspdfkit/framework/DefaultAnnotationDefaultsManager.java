/*
 * Keeps two maps of defaults providers, one keyed by annotation type and one by annotation tool,
 * and answers lookups and property-support questions from them. The constructor fills the type map
 * with one provider per listed type, and the tool map with an eraser provider alone. Tool lookups
 * check the tool map first and otherwise fall back to the type map through the tool's
 * toAnnotationType(). A type provider therefore serves every tool that maps to that type unless a
 * tool-specific one is set.
 */
package com.pspdfkit.framework;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsManager;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsProvider;
import com.pspdfkit.annotations.defaults.AnnotationProperty;
import com.pspdfkit.annotations.defaults.EraserDefaultsProvider;
import com.pspdfkit.annotations.defaults.FileAnnotationDefaultsProvider;
import com.pspdfkit.annotations.defaults.FreeTextAnnotationDefaultsProvider;
import com.pspdfkit.annotations.defaults.InkAnnotationDefaultsProvider;
import com.pspdfkit.annotations.defaults.LineAnnotationDefaultsProvider;
import com.pspdfkit.annotations.defaults.MarkupAnnotationDefaultsProvider;
import com.pspdfkit.annotations.defaults.NoteAnnotationDefaultsProvider;
import com.pspdfkit.annotations.defaults.RedactionAnnotationDefaultsProvider;
import com.pspdfkit.annotations.defaults.ShapeAnnotationDefaultsProvider;
import com.pspdfkit.annotations.defaults.StampAnnotationDefaultsProvider;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import java.util.HashMap;
import java.util.Map;

/**
 * Default implementation of the AnnotationDefaultsManager interface.
 */
@Deprecated
public class DefaultAnnotationDefaultsManager implements AnnotationDefaultsManager {

    /** The mapping between the annotation types and the providers. */
    private final Map<AnnotationType, AnnotationDefaultsProvider> annotationProviders = new HashMap<>();
    /** The mapping between the annotation tools and the providers. */
    private final Map<AnnotationTool, AnnotationDefaultsProvider> toolProviders = new HashMap<>();

    /**
     * Creates a new instance of the default annotation defaults manager for the provided context.
     */
    public DefaultAnnotationDefaultsManager(@NonNull Context context) {
        annotationProviders.put(AnnotationType.INK, new InkAnnotationDefaultsProvider(context));
        annotationProviders.put(AnnotationType.LINE, new LineAnnotationDefaultsProvider(context));
        // Square, circle and polygon share the shape provider class, but each instance is given
        // its own tool, so their defaults stay separate.
        annotationProviders.put(AnnotationType.SQUARE, new ShapeAnnotationDefaultsProvider(context, AnnotationTool.SQUARE));
        annotationProviders.put(AnnotationType.CIRCLE, new ShapeAnnotationDefaultsProvider(context, AnnotationTool.CIRCLE));
        annotationProviders.put(AnnotationType.POLYGON, new ShapeAnnotationDefaultsProvider(context, AnnotationTool.POLYGON));
        // Polyline reuses the line provider class with the POLYLINE tool, unlike the plain line
        // entry above, which is built with the context alone.
        annotationProviders.put(AnnotationType.POLYLINE, new LineAnnotationDefaultsProvider(context, AnnotationTool.POLYLINE));
        annotationProviders.put(AnnotationType.FREETEXT, new FreeTextAnnotationDefaultsProvider(context));
        annotationProviders.put(AnnotationType.NOTE, new NoteAnnotationDefaultsProvider(context));
        // The four text markup types share one provider class and are told apart by the tool each
        // instance receives.
        annotationProviders.put(AnnotationType.UNDERLINE, new MarkupAnnotationDefaultsProvider(context, AnnotationTool.UNDERLINE));
        annotationProviders.put(AnnotationType.SQUIGGLY, new MarkupAnnotationDefaultsProvider(context, AnnotationTool.SQUIGGLY));
        annotationProviders.put(AnnotationType.STRIKEOUT, new MarkupAnnotationDefaultsProvider(context, AnnotationTool.STRIKEOUT));
        annotationProviders.put(AnnotationType.HIGHLIGHT, new MarkupAnnotationDefaultsProvider(context, AnnotationTool.HIGHLIGHT));
        annotationProviders.put(AnnotationType.STAMP, new StampAnnotationDefaultsProvider(context));
        annotationProviders.put(AnnotationType.FILE, new FileAnnotationDefaultsProvider());
        annotationProviders.put(AnnotationType.REDACT, new RedactionAnnotationDefaultsProvider(context));

        // The eraser is the only tool given its own provider at construction; every other tool
        // resolves through the type map.
        toolProviders.put(AnnotationTool.ERASER, new EraserDefaultsProvider());
    }

    @Nullable
    @Override
    public AnnotationDefaultsProvider getAnnotationDefaultsProvider(@NonNull AnnotationType type) {
        // Returns null for any type that was never registered or whose provider was removed by
        // passing null to the setter.
        return annotationProviders.get(type);
    }

    @Override
    public void setAnnotationDefaultsProvider(@NonNull AnnotationType type, @Nullable AnnotationDefaultsProvider provider) {
        // Null clears the type's entry, after which lookups for that type return null and tools
        // mapping to it lose their fallback.
        if (provider != null) {
            annotationProviders.put(type, provider);
        } else {
            annotationProviders.remove(type);
        }
    }

    @Override
    public boolean supportsAnnotationProperty(@NonNull AnnotationType type, @NonNull AnnotationProperty property) {
        final AnnotationDefaultsProvider provider = annotationProviders.get(type);
        // A missing provider counts as unsupported, so unregistered types give false rather than
        // an exception.
        return provider != null && provider.getSupportedProperties().contains(property);
    }

    @Nullable
    @Override
    public <T extends AnnotationDefaultsProvider> T getAnnotationDefaultsProvider(@NonNull AnnotationType type, @NonNull Class<T> providerClass) {
        final AnnotationDefaultsProvider annotationProvider = annotationProviders.get(type);
        // isInstance is false for null, so this returns null both when no provider is registered
        // and when the registered one is of another class.
        if (providerClass.isInstance(annotationProvider)) {
            //noinspection unchecked
            return (T) annotationProvider;
        } else {
            return null;
        }
    }

    @Override
    public void setAnnotationDefaultsProvider(@NonNull AnnotationTool readingMode, @Nullable AnnotationDefaultsProvider provider) {
        // Only non-null providers are ever stored, so a present key always means a usable
        // provider; passing null restores the fallback to the type map.
        if (provider != null) {
            toolProviders.put(readingMode, provider);
        } else {
            toolProviders.remove(readingMode);
        }
    }

    @Override
    public boolean supportsAnnotationProperty(@NonNull AnnotationTool readingMode, @NonNull AnnotationProperty property) {
        // Goes through the tool lookup below, so support is judged by the tool-specific provider
        // if one is set, otherwise by the provider for the tool's annotation type.
        final AnnotationDefaultsProvider provider = getAnnotationDefaultsProvider(readingMode);
        return provider != null && provider.getSupportedProperties().contains(property);
    }

    @Nullable
    @Override
    public AnnotationDefaultsProvider getAnnotationDefaultsProvider(@NonNull AnnotationTool readingMode) {
        if (toolProviders.containsKey(readingMode)) {
            return toolProviders.get(readingMode);
        } else {
            return getAnnotationDefaultsProvider(readingMode.toAnnotationType());
        }
    }

    @Nullable
    @Override
    public <T extends AnnotationDefaultsProvider> T getAnnotationDefaultsProvider(@NonNull AnnotationTool readingMode, @NonNull Class<T> providerClass) {
        // Resolves through the same tool-then-type order, then returns null if the result is
        // missing or not an instance of the requested class.
        final AnnotationDefaultsProvider toolProvider = getAnnotationDefaultsProvider(readingMode);
        if (providerClass.isInstance(toolProvider)) {
            //noinspection unchecked
            return (T) toolProvider;
        } else {
            return null;
        }
    }
}
