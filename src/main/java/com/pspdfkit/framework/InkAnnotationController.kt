/*
 * Keeps the editable lines of an ink drawing in the state inherited from AnnotationController.
 * setAnnotation loads an ink annotation's lines through the page matrix and the inverse zoom,
 * addPoint extends the drawing, eraseAtPoint cuts out points near a touch, and getScaledLines
 * returns transformed copies. Any switch to Status.DONE stamps lastCompletedTime.
 */
package com.pspdfkit.framework

import android.graphics.Matrix
import android.graphics.PointF
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.InkAnnotation
import com.pspdfkit.framework.DrawingState.Status
import com.pspdfkit.framework.utilities.nonNullList
import com.pspdfkit.framework.utilities.GeometryUtils
import kotlin.math.pow

internal open class InkAnnotationController : AnnotationController<InkAnnotationState>, AnnotationHandler {
    /**
     * Milliseconds since the epoch of the latest switch to Status.DONE; 0 until one happens.
     */
    var lastCompletedTime: Long = 0
        private set
    val createdTime: Long = System.currentTimeMillis()
    /**
     * Hash of the annotation lines last handled by setAnnotation; an equal hash skips the
     * transform.
     */
    private var lastLinesHash: Int = 0
    private val identityMatrix = Matrix()

    val strokeWidth: Float
        get() = state.getThickness()

    val strokeAlpha: Float
        get() = state.getAlpha()

    val strokeColor: Int
        get() = state.getColor()

    val firstPoint: PointF?
        get() {
            val lines = state.getLines()
            if (lines.isEmpty()) return null

            val firstLine = lines[0]
            if (firstLine.isEmpty()) return null

            return firstLine[0]
        }

    val lines: List<List<PointF>>
        get() = state.getLines()

    val isLocked: Boolean
        get() = state.isLocked()

    constructor() : super(InkAnnotationState(0, 1f, 1f))

    constructor(initialColor: Int, initialStrokeWidth: Float, initialStrokeAlpha: Float) : super(
        InkAnnotationState(initialColor, initialStrokeWidth, initialStrokeAlpha))

    override fun findAnnotation(pageIndex: Int, pageMatrix: Matrix, zoomScale: Float): Annotation? = null

    override fun applyToAnnotation(annotation: Annotation, pageMatrix: Matrix, zoomScale: Float): Boolean = false

    override fun setAnnotationWithDefaults(annotation: Annotation, pageMatrix: Matrix, zoomScale: Float): Boolean =
        setAnnotation(annotation, pageMatrix, zoomScale, true)

    /**
     * Sets the editing state from the given ink annotation.
     * All lines of the annotation are copied out, transformed to view coordinates using the
     * passed matrix and zoom scale, and set as current state.
     */
    override fun setAnnotation(annotation: Annotation, pageMatrix: Matrix, zoomScale: Float, relayout: Boolean): Boolean {
        // A locked state rejects any annotation without inspecting it.
        if (state.isLocked()) {
            return false
        }

        if (annotation !is InkAnnotation) {
            throw IllegalArgumentException("setAnnotation is implemented only for InkAnnotations.")
        }

        var inkAnnotationChanged = false

        // Prepare matrix which will transform points to view coordinates.
        val lines = nonNullList(annotation.lines)
        val linesHash = lines.hashCode()
        // Lines are rebuilt only when their hash differs from the last call's, so repeated calls
        // with the same annotation cost no transform.
        if (lastLinesHash != linesHash) {
            lastLinesHash = linesHash
            // The page matrix is copied, so the caller's matrix is left unchanged, then scaled by
            // 1/zoomScale: with zoomScale 2, a point mapped to (100, 40) ends at (50, 20).
            val matrix = Matrix(pageMatrix)
            val zoomScaleInv = 1f / zoomScale
            matrix.postScale(zoomScaleInv, zoomScaleInv)

            val transformedLines = ArrayList<List<PointF>>(lines.size)
            for (linePoints in lines) {
                val transformedPoints = ArrayList<PointF>(linePoints.size)
                for (point in linePoints) {
                    val transformedPoint = PointF()
                    GeometryUtils.transformPoint(point, transformedPoint, matrix)
                    transformedPoints.add(transformedPoint)
                }
                transformedLines.add(transformedPoints)
            }
            // State is replaced only when the transformed lines differ from the current ones, so
            // an unchanged drawing is not marked done again.
            if (this.lines != transformedLines) {
                state.setLines(transformedLines, pageMatrix, zoomScale, true)
                val status = Status.DONE
                state.setStatus(status)
                if (status === Status.DONE) {
                    lastCompletedTime = System.currentTimeMillis()
                }
                inkAnnotationChanged = true
            }
        }

        // The non-short-circuit or makes the superclass update run even when the lines already
        // changed.
        val changed = inkAnnotationChanged or super.setAnnotation(annotation, pageMatrix, zoomScale, relayout)
        state.refresh()

        return changed
    }

    override fun addPoint(point: PointF, matrix: Matrix, inverseMatrixScale: Float) {
        state.addPoint(point, matrix, inverseMatrixScale)
    }

    override fun setDrawingState(status: Status) {
        state.setStatus(status)
        if (status === Status.DONE) {
            lastCompletedTime = System.currentTimeMillis()
        }
    }

    fun eraseAtPoint(absoluteX: Float, absoluteY: Float, eraserThickness: Float): Boolean {
        val touchPoint = PointF(absoluteX, absoluteY)

        val currentLines = lines
        val strokeWidth = strokeWidth

        // Points within half the stroke width plus the eraser thickness are removed; stroke 4 and
        // eraser 3 give radius 5 and squaredRadius 25.
        val radius = strokeWidth / 2f + eraserThickness
        val pointsToErase = arrayOf(touchPoint)

        val squaredRadius = radius.toDouble().pow(2.0).toFloat()
        val newLines = ArrayList<List<PointF>>(currentLines.size)
        val pointsIndexesToRemove = ArrayList<Int>()
        for (currentLinePoints in currentLines) {
            pointsIndexesToRemove.clear()
            for (i in 0 until currentLinePoints.size) {
                val currentPoint = currentLinePoints[i]
                for (touchPoint in pointsToErase) {
                    val distance = FragmentHelper.distance(currentPoint.x, currentPoint.y, touchPoint.x, touchPoint.y)
                    // The FragmentHelper.distance value is compared to the squared radius, and one
                    // hit is enough to mark the index.
                    if (distance < squaredRadius) {
                        pointsIndexesToRemove.add(i)
                        break
                    }
                }
            }

            // Removed indexes are ascending, so each gap becomes its own line: five points with 1
            // and 2 removed keep [0,1) and [3,5), splitting one stroke in two.
            if (pointsIndexesToRemove.isNotEmpty()) {
                var currentIndex = 0
                for (nextIndexToRemove in pointsIndexesToRemove) {
                    // Adjacent removals leave an empty range, which is skipped rather than added
                    // as an empty line.
                    if (nextIndexToRemove - currentIndex > 0) {
                        newLines.add(currentLinePoints.subList(currentIndex, nextIndexToRemove))
                    }
                    currentIndex = nextIndexToRemove + 1
                }
                if (currentIndex < currentLinePoints.size) {
                    newLines.add(currentLinePoints.subList(currentIndex, currentLinePoints.size))
                }
            } else {
                newLines.add(currentLinePoints)
            }
        }

        // Lines are written back with the identity matrix and scale 1; with no removal the state
        // stays as it is and false is returned.
        if (currentLines != newLines) {
            state.setLines(newLines, identityMatrix, 1f, true)
            return true
        }

        return false
    }

    fun getScaledLines(matrix: Matrix, scale: Float): List<List<PointF>> {
        val lines = state.getLines()
        val dst = ArrayList<List<PointF>>(lines.size)
        for (line in lines) {
            val pointList = ArrayList<PointF>()
            for (point in line) {
                // Each point is multiplied by scale before matrix is applied, and new PointF
                // objects are built so the state's own points are left untouched.
                pointList.add(PointF(point.x * scale, point.y * scale))
            }
            GeometryUtils.transformPoints(pointList, matrix)
            dst.add(pointList)
        }
        return dst
    }
}
