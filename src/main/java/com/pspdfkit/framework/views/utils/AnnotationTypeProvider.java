package com.pspdfkit.framework.views.utils;

import android.content.Context;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.framework.AnnotationTypeSets;
import com.pspdfkit.framework.FrameworkServices;
import com.pspdfkit.framework.utilities.ContextUtils;

import java.util.EnumSet;

/**
 * Provides the annotation types that are enabled for a given context and configuration.
 */
public class AnnotationTypeProvider {

    /**
     * Get the enabled annotation types.
     *
     * @param context the context
     * @param configuration configuration parameters for this document instance
     * @return a set of enabled annotation types
     */
    public EnumSet<AnnotationType> getEnabledAnnotationTypes(Context context, PdfConfiguration configuration) {
        // The widget flag is applied on its own, so WIDGET can be added or removed whatever the
        // forms flag says.
        boolean hasFormsEnabled = FrameworkServices.getFeatureChecker().hasFormsEnabled(configuration);
        boolean hasViewerFormWidgetsEnabled = FrameworkServices.getFeatureChecker().hasFormWidgetsEnabled(configuration);
        final EnumSet<AnnotationType> supportedAnnotationTypes;
        // Without annotation editing, both flags are ignored and the form-less set is returned.
        if (ContextUtils.isAnnotationEditingAvailable(context)) {
            if (hasFormsEnabled) {
                // copyOf gives a fresh set, so the later remove and add never change the shared
                // constant sets.
                supportedAnnotationTypes = EnumSet.copyOf(AnnotationTypeSets.WITH_FORMS);
                if (!hasViewerFormWidgetsEnabled) {
                    // Remove form widgets when no widgets are supported.
                    supportedAnnotationTypes.remove(AnnotationType.WIDGET);
                }
            } else {
                supportedAnnotationTypes = EnumSet.copyOf(AnnotationTypeSets.WITHOUT_FORMS);
                if (hasViewerFormWidgetsEnabled) {
                    // Add support for form widgets annotations.
                    supportedAnnotationTypes.add(AnnotationType.WIDGET);
                }
            }
        } else {
            supportedAnnotationTypes = EnumSet.copyOf(AnnotationTypeSets.WITHOUT_FORMS);
        }
        return supportedAnnotationTypes;
    }

    /**
     * Get the default flags.
     *
     * @return the default flags
     */
    public int getDefaultFlags() {
        // Always the same constant, independent of context and configuration.
        return 0x20000000;
    }
}
