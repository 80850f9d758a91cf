package com.pspdfkit.framework;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import androidx.annotation.ColorInt;
import androidx.annotation.Px;
import androidx.core.content.ContextCompat;

import com.pspdfkit.R;

/**
 * Link highlight settings read from the theme, with fixed resource defaults for any attribute the
 * style leaves out.
 */
public final class LinkAnnotationHighlighterStyle {

    /**
     * The background color used for highlighting link annotations.
     */
    @ColorInt public int backgroundColor;

    /**
     * The color for the border used to highlight link annotations.
     */
    @ColorInt public int borderColor;

    /**
     * The width of the border used to highlight link annotations.
     */
    @Px public int borderWidth;

    /**
     * The padding used to draw a padding (=clearing) around the rectangle being highlighted.
     */
    @Px public int padding;

    /**
     * The padding used around the rectangle being highlighted while animating.
     */
    @Px public int animationPadding;

    /**
     * The ratio between the corner radius of the rectangle and its height.
     */
    public float cornerRadiusRatio;

    /**
     * The min corner radius of the rectangle around the link annotation being highlighted.
     */
    @Px public int minCornerRadius;

    /**
     * The max corner radius of the rectangle around the link annotation being highlighted.
     */
    @Px public int maxCornerRadius;

    /**
     * Attributes come from the pspdf__linkAnnotationHighlighterStyle theme attribute, falling back
     * to PSPDFKit_LinkAnnotationHighlighter when the theme sets none.
     */
    public LinkAnnotationHighlighterStyle(Context context) {
        Resources resources = context.getResources();

        // Initialize the link annotation highlight parameters.
        TypedArray linkAnnotationHighlightAttrs = context.getTheme().obtainStyledAttributes(
                null, R.styleable.pspdf__LinkAnnotationHighlighter,
                R.attr.pspdf__linkAnnotationHighlighterStyle, R.style.PSPDFKit_LinkAnnotationHighlighter);

        backgroundColor = linkAnnotationHighlightAttrs.getColor(
                R.styleable.pspdf__LinkAnnotationHighlighter_pspdf__highlightedBackgroundColor,
                ContextCompat.getColor(context, R.color.pspdf__color_highlight));
        borderColor = linkAnnotationHighlightAttrs.getColor(
                R.styleable.pspdf__LinkAnnotationHighlighter_pspdf__highlightedBorderColor,
                ContextCompat.getColor(context, R.color.pspdf__border_color_highlight));
        // getDimensionPixelSize rounds a nonzero width up to at least 1 px, so a thin border never
        // vanishes.
        borderWidth = linkAnnotationHighlightAttrs.getDimensionPixelSize(
                R.styleable.pspdf__LinkAnnotationHighlighter_pspdf__highlightedBorderWidth,
                resources.getDimensionPixelSize(R.dimen.pspdf__highlighted_border_width));
        // getDimensionPixelOffset truncates, so the paddings and corner radii can come out as 0
        // px.
        padding = linkAnnotationHighlightAttrs.getDimensionPixelOffset(
                R.styleable.pspdf__LinkAnnotationHighlighter_pspdf__highlightedLinkAnnotationPadding,
                resources.getDimensionPixelOffset(R.dimen.pspdf__highlighted_link_annotation_padding));
        animationPadding = linkAnnotationHighlightAttrs.getDimensionPixelOffset(
                R.styleable.pspdf__LinkAnnotationHighlighter_pspdf__highlightedLinkAnnotationAnimationPadding,
                resources.getDimensionPixelOffset(R.dimen.pspdf__highlighted_link_annotation_animation_padding));
        // With the default ratio of 0.1, a rectangle 40 px high gets a 4 px corner radius.
        cornerRadiusRatio = linkAnnotationHighlightAttrs.getFloat(
                R.styleable.pspdf__LinkAnnotationHighlighter_pspdf__highlightedRectangleCornerRadiusToHeightRatio,
                0.1f);
        minCornerRadius = linkAnnotationHighlightAttrs.getDimensionPixelOffset(
                R.styleable.pspdf__LinkAnnotationHighlighter_pspdf__highlightedRectangleMinCornerRadius,
                resources.getDimensionPixelOffset(R.dimen.pspdf__highlighted_rectangle_min_corner_radius));
        maxCornerRadius = linkAnnotationHighlightAttrs.getDimensionPixelOffset(
                R.styleable.pspdf__LinkAnnotationHighlighter_pspdf__highlightedRectangleMaxCornerRadius,
                resources.getDimensionPixelOffset(R.dimen.pspdf__highlighted_rectangle_max_corner_radius));
        // Recycling must come last, because the TypedArray cannot be read afterwards.
        linkAnnotationHighlightAttrs.recycle();
    }
}
