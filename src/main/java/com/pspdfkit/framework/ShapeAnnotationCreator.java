/*
 * Creates and updates square or circle annotations from the inherited shape drawable that the user
 * draws on the page. createAnnotation and updateAnnotation turn the shape's unscaled view bounds
 * into a PDF bounding box and copy its style onto the annotation. syncBoundingBox works the other
 * way, moving an annotation's bounding box back into the shape. Dragging and editing state are
 * handed straight to the shape. The shape is cast to ExtendedShapeParams for fill and border
 * settings, so it must implement that interface, or the cast throws ClassCastException.
 */
package com.pspdfkit.framework;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.CircleAnnotation;
import com.pspdfkit.annotations.SquareAnnotation;
import com.pspdfkit.framework.utilities.GeometryUtils;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ShapeAnnotationCreator extends AnnotationCreatorBase<ShapeBorderDrawable> {

    public ShapeAnnotationCreator(ShapeBorderDrawable.ShapeType type) {
        // The default starts with color 0, alpha 0, a border width of 1, a radius of 1 and a solid
        // border.
        super(new ShapeBorderDrawable(0, 0, 1f, 1f, BorderStylePreset.SOLID, type));
    }

    public ShapeAnnotationCreator(int initialColor, int alpha, float borderWidth, float radius,
                                  BorderStylePreset borderPreset, ShapeBorderDrawable.ShapeType shapeType) {
        super(new ShapeBorderDrawable(initialColor, alpha, borderWidth, radius, borderPreset, shapeType));
    }

    @Override
    public Annotation createAnnotation(int pageIndex, @NonNull Matrix matrix, float scalingFactor) {
        final RectF boundingBox = computeBoundingBox(matrix, scalingFactor);
        // Returns null when the shape has no area yet, for example after a tap with no drag.
        if (boundingBox == null) return null;

        Annotation annotation;
        if (shape.getShapeType() == ShapeBorderDrawable.ShapeType.SQUARE) {
            annotation = new SquareAnnotation(pageIndex, boundingBox);
        } else if (shape.getShapeType() == ShapeBorderDrawable.ShapeType.CIRCLE) {
            annotation = new CircleAnnotation(pageIndex, boundingBox);
        } else {
            // Shape types other than square and circle produce no annotation.
            return null;
        }

        // Each property is set only when it differs from the new annotation's default value.
        if (shape.getColor() != annotation.getColor()) annotation.setColor(shape.getColor());
        if (shape.getAlpha() != annotation.getAlpha()) annotation.setAlpha(shape.getAlpha());
        if (shape.getBorderWidth() != annotation.getBorderWidth()) annotation.setBorderWidth(shape.getBorderWidth());
        if (((ExtendedShapeParams) shape).getFillColor() != annotation.getFillColor()) {
            annotation.setFillColor(((ExtendedShapeParams) shape).getFillColor());
        }
        if (((ExtendedShapeParams) shape).getBorderStyle() != annotation.getBorderStyle()) {
            annotation.setBorderStyle(((ExtendedShapeParams) shape).getBorderStyle());
        }
        if (((ExtendedShapeParams) shape).getBorderEffect() != annotation.getBorderEffect()) {
            annotation.setBorderEffect(((ExtendedShapeParams) shape).getBorderEffect());
        }
        if (((ExtendedShapeParams) shape).getBorderEffectIntensity() != annotation.getBorderEffectIntensity()) {
            annotation.setBorderEffectIntensity(((ExtendedShapeParams) shape).getBorderEffectIntensity());
        }
        if (!Objects.equals(((ExtendedShapeParams) shape).getBorderDashArray(), annotation.getBorderDashArray())) {
            final List<Integer> borderDashArray = ((ExtendedShapeParams) shape).getBorderDashArray();
            // The dash array is copied, so the annotation doesn't share the shape's list.
            annotation.setBorderDashArray(borderDashArray == null ? null : new ArrayList<>(borderDashArray));
        }

        return annotation;
    }

    @Override
    public boolean updateAnnotation(@NonNull Annotation annotation, @NonNull Matrix matrix, float scalingFactor) {
        // A mismatch throws only for square and circle shapes; other shape types skip this check.
        if (shape.getShapeType() == ShapeBorderDrawable.ShapeType.SQUARE && !(annotation instanceof SquareAnnotation)) {
            throw new IllegalArgumentException("You need to pass a SquareAnnotation to this shape.");
        } else if (shape.getShapeType() == ShapeBorderDrawable.ShapeType.CIRCLE && !(annotation instanceof CircleAnnotation)) {
            throw new IllegalArgumentException("You need to pass a CircleAnnotation to this shape.");
        }

        boolean didChange;

        final RectF boundingBox = computeBoundingBox(matrix, scalingFactor);
        // A null box, meaning the shape has no area, leaves the annotation's bounding box as it is
        // and counts as no change.
        didChange = boundingBox != null && !boundingBox.equals(annotation.getBoundingBox());
        if (didChange) annotation.setBoundingBox(boundingBox);

        if (shape.getColor() != annotation.getColor()) {
            annotation.setColor(shape.getColor());
            didChange = true;
        }
        if (shape.getAlpha() != annotation.getAlpha()) {
            annotation.setAlpha(shape.getAlpha());
            didChange = true;
        }
        if (shape.getBorderWidth() != annotation.getBorderWidth()) {
            annotation.setBorderWidth(shape.getBorderWidth());
            didChange = true;
        }
        if (((ExtendedShapeParams) shape).getFillColor() != annotation.getFillColor()) {
            annotation.setFillColor(((ExtendedShapeParams) shape).getFillColor());
            didChange = true;
        }
        if (((ExtendedShapeParams) shape).getBorderStyle() != annotation.getBorderStyle()) {
            annotation.setBorderStyle(((ExtendedShapeParams) shape).getBorderStyle());
            didChange = true;
        }
        if (((ExtendedShapeParams) shape).getBorderEffect() != annotation.getBorderEffect()) {
            annotation.setBorderEffect(((ExtendedShapeParams) shape).getBorderEffect());
            didChange = true;
        }
        if (((ExtendedShapeParams) shape).getBorderEffectIntensity() != annotation.getBorderEffectIntensity()) {
            annotation.setBorderEffectIntensity(((ExtendedShapeParams) shape).getBorderEffectIntensity());
            didChange = true;
        }
        if (!Objects.equals(((ExtendedShapeParams) shape).getBorderDashArray(), annotation.getBorderDashArray())) {
            final List<Integer> borderDashArray = ((ExtendedShapeParams) shape).getBorderDashArray();
            annotation.setBorderDashArray(borderDashArray == null ? null : new ArrayList<>(borderDashArray));
            didChange = true;
        }

        // True if the bounding box or any style property was written.
        return didChange;
    }

    @Override
    public boolean syncBoundingBox(@NonNull Annotation annotation, @NonNull Matrix matrix, float scalingFactor, boolean syncBack) {
        boolean didChange = false;

        final Matrix scalelessMatrix = new Matrix(matrix);
        float invertedScale = 1.f / scalingFactor;
        // Post-scaling by the inverse factor cancels the zoom in the matrix. A factor of 2 applies
        // 0.5, so the result lands in the same unscaled space that computeBoundingBox multiplies
        // by scalingFactor.
        scalelessMatrix.postScale(invertedScale, invertedScale);

        final RectF screenBoundingBox = annotation.getBoundingBox();
        final RectF scalelessBoundingBox = new RectF();
        // The annotation's PDF bounding box is mapped into the shape's unscaled view space. This
        // is the inverse of computeBoundingBox.
        GeometryUtils.toViewRect(screenBoundingBox, scalelessBoundingBox, scalelessMatrix);
        if (!scalelessBoundingBox.equals(shape.getBounds())) {
            shape.setBounds(scalelessBoundingBox);
            // Only a sync back from the annotation marks the shape as finished.
            if (syncBack) {
                shape.setStatus(EditState.Status.DONE);
            }
            didChange = true;
        }

        // The superclass call comes before the OR, so it always runs, even when this method has
        // already found a change.
        didChange = super.syncBoundingBox(annotation, matrix, scalingFactor, syncBack) || didChange;
        return didChange;
    }

    private RectF computeBoundingBox(Matrix matrix, float scalingFactor) {
        final RectF shapeBounds = shape.getBounds();
        if (shapeBounds.width() <= 0f || shapeBounds.height() <= 0f) return null;

        // The stored bounds are unscaled. Multiplying by scalingFactor brings them to the zoom
        // that the matrix expects before the conversion to PDF coordinates.
        final RectF scaledPdfRect = new RectF(shapeBounds);
        scaledPdfRect.left *= scalingFactor;
        scaledPdfRect.right *= scalingFactor;
        scaledPdfRect.top *= scalingFactor;
        scaledPdfRect.bottom *= scalingFactor;

        final RectF boundingBox = new RectF();
        GeometryUtils.toPdfRect(scaledPdfRect, boundingBox, matrix);
        return boundingBox;
    }

    @Override
    public void dragPoint(PointF pointF, Matrix documentMatrix, float scalingFactor) {
        // Dragging moves the shape itself; the annotation changes only when createAnnotation or
        // updateAnnotation reads the shape again.
        shape.onDrag(pointF, documentMatrix, scalingFactor);
    }

    @Override
    public void setEditingState(EditState.Status state) {
        shape.setStatus(state);
    }
}
