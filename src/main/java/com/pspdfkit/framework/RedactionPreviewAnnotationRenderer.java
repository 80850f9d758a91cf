/*
 * Renders a single annotation with redaction preview following the owning fragment's current
 * setting, and re-renders whenever a different annotation is assigned.
 */
package com.pspdfkit.framework;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.configuration.rendering.AnnotationRenderConfiguration;
import com.pspdfkit.ui.PdfFragment;

/**
 * {@link AnnotationRenderer} used for redaction preview.
 * Its {@link AnnotationRenderConfiguration.Builder} enables redaction annotation preview
 * when the fragment has it enabled.
 */
public class RedactionPreviewAnnotationRenderer extends AnnotationRenderer {
    private final PdfFragment pdfFragment;

    public RedactionPreviewAnnotationRenderer(@NonNull Context context, @NonNull PdfConfiguration configuration, @NonNull PdfFragment pdfFragment) {
        // The document is taken from the fragment once, at construction.
        super(context, configuration, pdfFragment.getDocument());
        this.pdfFragment = pdfFragment;

        this.setRefreshBoundingBoxAfterRendering(true);
    }

    @NonNull
    @Override
    protected AnnotationRenderConfiguration.Builder createRenderConfigurationBuilder() {
        // The fragment is asked each time a builder is created, so a changed preview setting
        // applies to the next render.
        return super.createRenderConfigurationBuilder()
                .redactionAnnotationPreviewEnabled(pdfFragment.isRedactionAnnotationPreviewEnabled());
    }

    @Override
    public void setAnnotation(@Nullable Annotation annotation) {
        // Assigning an equal annotation does nothing and skips the refresh; with no current
        // annotation the call always proceeds, and null replacing a set annotation still
        // refreshes.
        if (getAnnotation() != null && getAnnotation().equals(annotation)) {
            return;
        }
        super.setAnnotation(annotation);
        refreshAnnotation();
    }
}
