package com.pspdfkit.framework;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.rendering.PageRenderConfiguration;
import com.pspdfkit.ui.drawable.PdfDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains the necessary information to render a given page.
 */
public abstract class PageRenderParams {

    /**
     * B is the concrete builder type. Every setter returns self(), so chains keep the subclass
     * type.
     */
    public abstract static class PageRenderParamsBuilder<T extends PageRenderParams, B extends PageRenderParamsBuilder<T, B>> {

        final InternalDocument document;
        final int pageIndex;

        /**
         * Both lists are final. Setters clear them and copy the passed elements in, so later
         * changes to the caller's list are not seen. A null argument throws in addAll.
         */
        final ArrayList<AnnotationType> annotationTypes = new ArrayList<>();
        final List<PdfDrawable> drawables = new ArrayList<>();

        /**
         * Values that stay at these defaults are used unless a setter or applyConfiguration
         * replaces them.
         */
        int quality = 3;

        Bitmap reuseBitmap = null;
        int rotation = 0;
        int backgroundColor = Color.TRANSPARENT;
        int paperColor = Color.WHITE;
        boolean invertColors = false;
        boolean toGrayscale = false;
        ArrayList<Integer> objectNumbers = null;
        /**
         * These colors stay null until set, which separates "not set" from any color value.
         */
        Integer formHighlightColor;
        Integer formRequiredFieldBorderColor;
        Integer formItemHighlightColor;
        boolean redactionPreviewEnabled = false;

        public PageRenderParamsBuilder(InternalDocument document, int pageIndex) {
            this.document = document;
            this.pageIndex = pageIndex;
        }

        /**
         * Copies every configurable field except rotation, quality, background color, object
         * numbers and annotation types. The drawables are replaced, not appended.
         */
        public B applyConfiguration(PageRenderConfiguration configuration) {
            B builder = setReuseBitmap(configuration.reuseBitmap);
            builder.paperColor = configuration.paperColor;
            // self() always returns this same builder, so the direct field writes and the setter
            // calls between them all land on one instance.
            builder = builder.self();
            builder.formHighlightColor = configuration.formHighlightColor;
            builder = builder.self();
            builder.formItemHighlightColor = configuration.formItemHighlightColor;
            builder = builder.self().setFormRequiredFieldBorderColor(configuration.formRequiredFieldBorderColor);
            builder.toGrayscale = configuration.toGrayscale;
            builder = builder.self();
            builder.invertColors = configuration.invertColors;
            // configuration.renderedDrawables must not be null, because setDrawables calls addAll
            // on it.
            return builder.self()
                    .setRedactionPreviewEnabled(configuration.redactionAnnotationPreviewEnabled)
                    .setDrawables(configuration.renderedDrawables);
        }

        /**
         * Changes the rotation of the page.
         *
         * @param rotation The rotation of the page.
         * @return This instance with the page rotation changed.
         */
        public B setRotation(int rotation) {
            this.rotation = rotation;
            return self();
        }

        /**
         * Changes the quality of the rendering.
         *
         * @param quality The quality of the final rendered bitmap.
         * @return This instance with the rendering quality changed.
         */
        public B setQuality(int quality) {
            this.quality = quality;
            return self();
        }

        /**
         * Changes which object numbers should be rendered.
         *
         * @param objectNumbers The list of object numbers to be rendered.
         * @return This instance with the renderable object numbers changed.
         */
        public B setObjectNumbers(@Nullable ArrayList<Integer> objectNumbers) {
            this.objectNumbers = objectNumbers;
            return self();
        }

        /**
         * Changes the bitmap which should be reused for rendering this page.
         *
         * @return This instance with the reused bitmap changed.
         */
        public B setReuseBitmap(@Nullable Bitmap bitmap) {
            reuseBitmap = bitmap;
            return self();
        }

        /**
         * Changes the background color of the page.
         *
         * @param color The background color to be used.
         * @return This instance with the background color changed.
         */
        public B setBackgroundColor(int color) {
            backgroundColor = color;
            return self();
        }

        /**
         * Changes the border color for required form fields.
         *
         * @return This builder.
         */
        public B setFormRequiredFieldBorderColor(@Nullable Integer color) {
            formRequiredFieldBorderColor = color;
            return self();
        }

        /**
         * Changes the annotation types which should be rendered.
         * @param annotationTypes The annotation types which should be rendered.
         * @return This builder.
         */
        public B setAnnotationTypes(@NonNull ArrayList<AnnotationType> annotationTypes) {
            this.annotationTypes.clear();
            this.annotationTypes.addAll(annotationTypes);
            return self();
        }

        /**
         * Changes the drawables which will be rendered inside this page.
         *
         * @param pdfDrawables The {@link PdfDrawable drawables} to render.
         * @return This builder.
         */
        public B setDrawables(@NonNull List<PdfDrawable> pdfDrawables) {
            this.drawables.clear();
            this.drawables.addAll(pdfDrawables);
            return self();
        }

        /**
         * Enables or disables the redaction annotation preview.
         *
         * @return This builder.
         */
        public B setRedactionPreviewEnabled(boolean redactionPreviewEnabled) {
            this.redactionPreviewEnabled = redactionPreviewEnabled;
            return self();
        }

        /**
         * Returns this builder typed as its concrete subclass, so that builder methods
         * of this abstract class can be chained with methods of sub-classes.
         *
         * @return The actual subclass of PageRenderParamsBuilder.
         */
        protected abstract B self();

    }

    /**
     * The fields are final, but the lists they reference can still be modified.
     */
    public final InternalDocument document;
    public final int pageIndex;
    public final Bitmap bitmap;
    public final int quality;
    public final int rotation;
    public final int backgroundColor;
    public final int paperColor;
    public final Integer formRequiredFieldBorderColor;
    public final Integer formHighlightColor;
    public final boolean toGrayscale;
    public final boolean invertColors;
    public final ArrayList<Integer> objectNumbers;
    public final ArrayList<AnnotationType> annotationTypes;
    public final List<PdfDrawable> renderedDrawables;
    public final Integer formItemHighlightColor;
    public final boolean redactionPreviewEnabled;

    /**
     * Values and lists are stored exactly as passed, with no copying in this constructor.
     */
    PageRenderParams(InternalDocument document, int pageIndex, int quality, Bitmap bitmap,
                     int rotation, int backgroundColor, int paperColor,
                     Integer formRequiredFieldBorderColor, Integer formHighlightColor,
                     Integer formItemHighlightColor, boolean toGrayscale, boolean invertColors,
                     ArrayList<Integer> objectNumbers,
                     ArrayList<AnnotationType> annotationTypes,
                     List<PdfDrawable> renderedDrawables, boolean redactionPreviewEnabled) {
        this.document = document;
        this.pageIndex = pageIndex;
        this.quality = quality;
        this.bitmap = bitmap;
        this.rotation = rotation;
        this.backgroundColor = backgroundColor;
        this.paperColor = paperColor;
        this.formRequiredFieldBorderColor = formRequiredFieldBorderColor;
        this.formHighlightColor = formHighlightColor;
        this.formItemHighlightColor = formItemHighlightColor;
        this.toGrayscale = toGrayscale;
        this.invertColors = invertColors;
        this.objectNumbers = objectNumbers;
        this.annotationTypes = annotationTypes;
        this.renderedDrawables = renderedDrawables;
        this.redactionPreviewEnabled = redactionPreviewEnabled;
    }

}
