/*
 * Places annotation views on a page and maps annotation blend modes onto Android drawing.
 * computeLayoutParams derives page bounds from a model: the union of all bounding boxes for a
 * group item, or the single annotation's box otherwise. updateLayoutParams applies that result to
 * the model's view. The blend helpers turn a BlendMode into its inverse, a backdrop color that
 * leaves the result unchanged, or a PorterDuff transfer mode on a Paint.
 */
package com.pspdfkit.framework;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationFlags;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.BlendMode;
import com.pspdfkit.framework.views.page.PageLayout.PageLayoutParams;
import com.pspdfkit.utils.PageRect;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Utility class for common layout and blend mode operations on annotation models.
 */
public class AnnotationLayoutUtils {

    /**
     * Only these types can be zoom centered. Any other type gets TOP_LEFT alignment even when its
     * NOZOOM flag is set.
     */
    private static final EnumSet<AnnotationType> ZOOM_CENTERED_TYPES = EnumSet.of(AnnotationType.NOTE, AnnotationType.FILE, AnnotationType.SOUND, AnnotationType.STAMP);

    /**
     * Updates an annotation model's layout parameters {@link PageLayoutParams} to match its annotation.
     */
    public static void updateLayoutParams(@NonNull AnnotationModel model) {
        // Passing false leaves zoom centering to the annotation's NOZOOM flag alone.
        model.getView().setLayoutParams(computeLayoutParams(model, false));
    }

    /**
     * Computes the {@link PageLayoutParams} for a model, making sure to include all annotations when it's a {@link AnnotationGroupItem}.
     * @param zoomCentered If true, treat the annotation as a zoom centered one regardless of its flags.
     *                     If false, will defer to the annotation's NOZOOM flag.
     */
    public static PageLayoutParams computeLayoutParams(@NonNull AnnotationModel model, boolean zoomCentered) {
        // When the view already has PageLayoutParams, that same object is mutated and returned.
        // Otherwise a new one starts with an empty PageRect in PDF coordinates.
        PageLayoutParams layoutParams = model.getView().getLayoutParams() instanceof PageLayoutParams ?
                (PageLayoutParams) model.getView().getLayoutParams() :
                new PageLayoutParams(new PageRect(), PageLayoutParams.CoordinateSpace.PDF);

        RectF rect = null;
        // Group items update only the bounds, so zoomCentered and alignment keep whatever values
        // the reused params already held. An empty group sets the bounds to an empty RectF.
        if (model instanceof AnnotationGroupItem) {
            final List<Annotation> groupAnnotations = ((AnnotationGroupItem) model).getAnnotations();
            if (groupAnnotations.isEmpty()) {
                rect = new RectF();
            } else {
                // Compute the union of rectangles to include all annotations in the model.
                List<RectF> rectangles = new ArrayList<>(groupAnnotations.size());
                for (Annotation groupAnnotation : groupAnnotations) {
                    rectangles.add(groupAnnotation.getBoundingBox());
                }
                rect = FragmentHelper.unionOf(rectangles);
            }
        } else {
            Annotation annotation = model.getAnnotation();
            // A null annotation leaves rect null, so the existing bounds are kept unchanged.
            if (annotation != null) {
                rect = annotation.getBoundingBox();
                // Examples: a STAMP with NOZOOM is centered; an INK annotation with NOZOOM is not,
                // because its type is not in the set; a NOTE without the flag is centered only if
                // the caller passed true.
                zoomCentered = zoomCentered || annotation.hasFlag(AnnotationFlags.NOZOOM);
                zoomCentered = zoomCentered && ZOOM_CENTERED_TYPES.contains(annotation.getType());
                layoutParams.zoomCentered = zoomCentered;
                layoutParams.alignment = zoomCentered ? PageLayoutParams.Alignment.CENTER : PageLayoutParams.Alignment.TOP_LEFT;
            }
        }

        if (rect != null) {
            layoutParams.bounds.set(rect);
        }

        return layoutParams;
    }

    /**
     * Swaps MULTIPLY and SCREEN; every other mode is returned as is.
     */
    public static BlendMode invertBlendMode(@NonNull BlendMode mode) {
        switch (mode) {
            case MULTIPLY:
                return BlendMode.SCREEN;
            case SCREEN:
                return BlendMode.MULTIPLY;
            default:
                return mode;
        }
    }

    /**
     * Returns the color that each mode leaves unchanged: multiplying by white or screening with
     * black reproduces the source. Every other mode gets TRANSPARENT.
     */
    public static int getBlendModeBackgroundColor(@NonNull BlendMode mode) {
        switch (mode) {
            case MULTIPLY:
                return Color.WHITE;
            case SCREEN:
                return Color.BLACK;
            default:
                return Color.TRANSPARENT;
        }
    }

    /**
     * A passed Paint is reset first, which clears its color, style, shader and any earlier
     * transfer mode. NORMAL therefore ends with no transfer mode set.
     */
    public static Paint applyBlendMode(@Nullable Paint paint, @NonNull BlendMode mode) {
        if (paint == null) {
            paint = new Paint();
        } else {
            paint.reset();
        }
        if (mode != BlendMode.NORMAL) {
            final PorterDuff.Mode androidMode;
            switch (mode) {
                case SCREEN:
                    androidMode = PorterDuff.Mode.SCREEN;
                    break;
                case MULTIPLY:
                    androidMode = PorterDuff.Mode.MULTIPLY;
                    break;
                case OVERLAY:
                    androidMode = PorterDuff.Mode.OVERLAY;
                    break;
                case DARKEN:
                    androidMode = PorterDuff.Mode.DARKEN;
                    break;
                case LIGHTEN:
                    androidMode = PorterDuff.Mode.LIGHTEN;
                    break;
                case NORMAL:
                // Modes without an Android counterpart here fall back to SRC.
                default:
                    androidMode = PorterDuff.Mode.SRC;
                    break;
            }
            paint.setXfermode(new PorterDuffXfermode(androidMode));
        }
        return paint;
    }
}
