/*
 * Builds and draws a rectangle or ellipse shape, plain or cloudy, from bounds that are set
 * directly or by dragging. On the first drag event, onDrag records an anchor point. Later events
 * set the bounds once the drag reaches a minimum size on both axes; before any rect exists, they
 * set a minimum-size square instead. onDraw insets the bounds by half the stroke and builds the
 * path. When alpha is below 1, it draws into an offscreen layer. It then scales the path by zoom,
 * strokes it, and fills it through drawPath.
 */
package com.pspdfkit.framework

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF

import com.pspdfkit.framework.utilities.saveLayerCompat
import com.pspdfkit.framework.utilities.transformPath
import com.pspdfkit.framework.utilities.GeometryUtils
import com.pspdfkit.ui.inspector.views.BorderStylePreset

import kotlin.math.abs
import kotlin.math.max

open class ShapeBorderDrawable(annotationType: Int, annotationVariant: Int, strokeWidth: Float,
        fillAlpha: Float, borderStyle: BorderStylePreset,
        private val shapeType: ShapeType) : ExtendedShapeParams(annotationType, annotationVariant,
                strokeWidth, fillAlpha, borderStyle) {
    enum class ShapeType {
        SQUARE,
        CIRCLE
    }

    private val bounds = RectF()
    private val shapePath = Path()
    private val scaledPath = Path()
    private val scaleMatrix = Matrix()
    private val insetBounds = RectF()
    /**
     * A value of -1 on either coordinate means no anchor has been recorded yet.
     */
    private var startX = -1f
    private var startY = -1f
    /**
     * Becomes true once the bounds hold a real rect, which stops onDrag from replacing them with
     * the minimum-size square.
     */
    private var rectSet = false
    private val clipBounds = Rect()

    open fun setBounds(rect: RectF) {
        setBounds(rect.left, rect.top, rect.right, rect.bottom)
    }

    open fun setBounds(left: Float, top: Float, right: Float, bottom: Float) {
        bounds.set(left, top, right, bottom)
        // Sorting makes left <= right and top <= bottom, so (10,0,2,5) becomes (2,0,10,5).
        bounds.sort()
        rectSet = true
    }

    /**
     * This returns the live field, so mutating the result changes the drawable's bounds.
     */
    open fun getBounds(): RectF {
        return bounds
    }

    open fun getShapeType(): ShapeType {
        return shapeType
    }

    override fun onDrag(thisDragStart: PointF, transformationMatrix: Matrix, zoomScale: Float) {
        // Calculate the size of a default diameter for the shape drawing.
        if (startX == -1f || startY == -1f) {
            startX = thisDragStart.x
            startY = thisDragStart.y
        } else {
            // The minimum side is 32 units mapped through the matrix and divided by zoom. With a
            // stroke of 5 and a cloudy intensity of 2, extraWidth is 5 + 8.5 = 13.5, so shapeSize
            // is max(27, defaultSize).
            val defaultSize = GeometryUtils.transformSize(32f, transformationMatrix) / zoomScale
            val strokeWidth = GeometryUtils.transformSize(getThickness(), transformationMatrix) / zoomScale
            val extraWidth = if (isCloudy()) strokeWidth + cloudyIntensity * 4.25F else strokeWidth
            val shapeSize = max(extraWidth * 2, defaultSize)
            // The drag must reach shapeSize on both axes; otherwise, bounds that were already set
            // stay as they are.
            if (abs(thisDragStart.x - startX) >= shapeSize && Math.abs(thisDragStart.y - startY) >= shapeSize) {
                bounds.set(startX, startY, thisDragStart.x, thisDragStart.y)
                bounds.sort()
                rectSet = true
            } else if (!rectSet) {
                // The default square grows toward the pointer. For example, an anchor at
                // (100,100), a drag to (90,120) and a shapeSize of 32 give (68,100,100,132) after
                // sorting.
                val directionX = if (thisDragStart.x >= startX) 1f else -1f
                val directionY = if (thisDragStart.y >= startY) 1f else -1f
                bounds.set(startX, startY, startX + directionX * shapeSize, startY + directionY * shapeSize)
                bounds.sort()
                rectSet = true
            }
        }
    }

    override fun onDraw(canvas: Canvas, fillPaint: Paint, strokePaint: Paint?, zoomScale: Float) {
        // Empty or inverted bounds draw nothing.
        if (bounds.width() <= 0 || bounds.height() <= 0) return

        shapePath.reset()
        insetBounds.set(bounds)
        // Resize the bounds to match the actual drawn size of the shape.
        insetBounds.inset(currentStrokeWidth / 2f, currentStrokeWidth / 2f)
        // A negative inset widens the rect again. For example, a width of -6 is inset by -7 on
        // each side and becomes 8, and a width of 0 becomes 2.
        if (insetBounds.width() <= 0) {
            // Make sure we have width and height.
            insetBounds.inset(insetBounds.width() - 1f, 0f)
        }
        if (insetBounds.height() <= 0) {
            insetBounds.inset(0f, insetBounds.height() - 1f)
        }
        // The inset can leave the edges reversed, so sorting restores left <= right and top <=
        // bottom.
        insetBounds.sort()

        when (shapeType) {
            ShapeType.CIRCLE -> {
                if (isCloudy()) {
                    PathUtils.createCloudyEllipse(insetBounds, cloudyIntensity, shapePath)
                } else {
                    FragmentHelper.addRoundRectPath(insetBounds, insetBounds.width() / 2f, insetBounds.height() / 2f, shapePath)
                }
            }
            ShapeType.SQUARE -> {
                if (isCloudy()) {
                    // The cloudy square shrinks by the same 4.25 × intensity that onDrag adds to
                    // extraWidth, which leaves room for the cloud bumps.
                    insetBounds.inset(cloudyIntensity * 4.25f, cloudyIntensity * 4.25f)
                    val path = ArrayList<PointF>(4)
                    path.add(PointF(insetBounds.left, insetBounds.top))
                    path.add(PointF(insetBounds.right, insetBounds.top))
                    path.add(PointF(insetBounds.right, insetBounds.bottom))
                    path.add(PointF(insetBounds.left, insetBounds.bottom))
                    PathUtils.createCloudyPolygon(path, cloudyIntensity, shapePath, true)
                } else {
                    FragmentHelper.addRoundRectPath(insetBounds, 0f, 0f, shapePath)
                }

            }
            else -> throw IllegalStateException("Shape type is not implemented: $shapeType")
        }

        // The saved count lets restoreToCount undo both this save and any layer pushed below.
        val count = canvas.save()

        // Only offscreen render when alpha is less than 1.
        if (getAlpha() < 1.0f) {
            if (canvas.getClipBounds(clipBounds)) {
                saveLayerCompat(canvas, clipBounds.left.toFloat(), clipBounds.top.toFloat(), clipBounds.right.toFloat(), clipBounds.bottom.toFloat(), null)
            } else {
                saveLayerCompat(canvas, 0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(), null)
            }
        }

        // The path is built in unscaled coordinates and mapped by the zoom factor into scaledPath,
        // leaving shapePath unchanged for the next draw.
        if (zoomScale != 1.0f) {
            scaleMatrix.setScale(zoomScale, zoomScale)
            shapePath.transformPath(scaledPath, scaleMatrix)

            // The stroke is drawn before the fill, so drawPath can clear the stroke pixels that
            // the fill covers.
            if (strokePaint != null) canvas.drawPath(scaledPath, strokePaint)

            drawPath(canvas, scaledPath, fillPaint, strokePaint)
        } else {
            if (strokePaint != null) canvas.drawPath(shapePath, strokePaint)

            drawPath(canvas, shapePath, fillPaint, strokePaint)
        }

        // Reset the alpha compositing.
        canvas.restoreToCount(count)
    }

    /**
     * When the shape has no fill, only the stroke drawn by onDraw remains.
     */
    private fun drawPath(canvas: Canvas, path: Path, fillPaint: Paint, strokePaint: Paint?) {
        if (!hasFill()) return

        // Remove the fill behind the stroke when we have transparency by replacing fill with a transparent color.
        // We don't need to do this if alpha is 1f or we don't have stroke (as it won't show).
        if (strokePaint != null && getAlpha() < 1f) {
            fillPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            canvas.drawPath(path, fillPaint)
            // Resetting the xfermode hands the caller's paint back in its normal drawing mode.
            fillPaint.xfermode = null
        }

        // Finally draw the fill.
        canvas.drawPath(path, fillPaint)
    }
}
