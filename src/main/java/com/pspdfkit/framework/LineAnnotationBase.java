package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;

import androidx.core.util.Pair;

import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.framework.utilities.CommonUtils;
import com.pspdfkit.framework.utilities.GeometryUtils;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;

import java.util.ArrayList;
import java.util.List;

/**
 * A line annotation represents a proper line annotation, one defining a single line with
 * potentially styled ends and optionally a border.
 */
public class LineAnnotationBase extends BorderedShape {
  /** The path to be drawn as the line. */
  protected final Path linePath = new Path();
  /** Temporary path object. */
  private final Path arrowPath = new Path();
  /** Temporary matrix object. */
  private final Matrix arrowMatrix = new Matrix();
  /** The width of the arrowhead. */
  private float arrowHeadWidth = 1.75f;
  /** The length of the arrowhead. */
  private float arrowHeadLength = 12f;
  /** Adjusted coordinates at the beginning of a line. */
  private float capX, capY, capAngle;
  /** Current ends of the line. */
  private Pair<LineEndType, LineEndType> lineEnds;

  /** Creates a new line with default values. */
  public LineAnnotationBase() {
    this(
        0,
        0,
        1,
        1,
        BorderStylePreset.SOLID,
        Pair.create(LineEndType.NONE, LineEndType.NONE));
  }

  /**
   * Sets the current line ends of the line.
   *
   * @param lineEnds Line ends (first slot contains start (left or top) style end, second slot
   *     contains end style (right or bottom)).
   */
  public void setLineEnds(Pair<LineEndType, LineEndType> lineEnds) {
    this.lineEnds = lineEnds;
  }

  /**
   * Returns the current line ends of the line.
   *
   * @return Line ends (first slot contains start (left or top) style end, second slot contains end
   *     style (right or bottom)).
   */
  public Pair<LineEndType, LineEndType> getLineEnds() {
    return lineEnds;
  }

  /**
   * Creates a new line.
   *
   * @param color Line color.
   * @param fillColor Fill color.
   * @param lineWidth Current line width.
   * @param alpha Current line opacity.
   * @param borderStylePreset The border style preset to use.
   * @param lineEnds Line ends (first slot contains start (left or top) style end, second slot
   *     contains end style (right or bottom)).
   */
  public LineAnnotationBase(
      final int color,
      final int fillColor,
      final float lineWidth,
      final float alpha,
      BorderStylePreset borderStylePreset,
      Pair<LineEndType, LineEndType> lineEnds) {
    super(color, fillColor, lineWidth, alpha, borderStylePreset);
    this.lineEnds = lineEnds;
  }

  /**
   * Modifies end of the line (properly clipped under those line ends that require clipping).
   *
   * @param lineEnd Line style.
   * @param pointA Starting (or ending) point.
   * @param pointB Ending (starting) point.
   */
  private void adjustEndPoint(
      final LineEndType lineEnd, final PointF pointA, final PointF pointB) {
    // Let main distance algorithm know where we start.
    capX = pointA.x;
    capY = pointA.y;

    // Initialize capping point coordinates.
    float capBX = pointB.x;
    float capBY = pointB.y;
    capAngle = 0.f;

    // Ignore for line end style "none".
    if (lineEnd == LineEndType.NONE) {
      return;
    }

    // Compute step distance required for the calculations with this line width and style.
    final float step =
        PathUtils.getLineEndLength(pointA, pointB, lineWidth, arrowHeadWidth, arrowHeadLength);

    // When both points coincide, these nudges give a direction of (0.01, 0.01)/0.0141, which is
    // about (0.71, 0.71), instead of none.
    if (capX == capBX) {
      capBX += 0.01f;
    }
    if (capY == capBY) {
      capBY += 0.01f;
    }

    // Distance from initial point to final point.
    final float len =
        Math.max(
            0.001f,
            (float)
                Math.sqrt(Math.pow(capBX - capX, 2.0) + Math.pow(capBY - capY, 2.0)));
    // Get the sine and cosine values.
    final float nx = (capBX - capX) / len;
    final float ny = (capBY - capY) / len;
    // The angle is measured with y flipped; callers pass Math.PI minus it to drawLineEnd.
    capAngle = (float) Math.atan2(capY - capBY, capBX - capX);
    // Adjust the end points; some styles keep the original end point.
    switch (lineEnd.ordinal()) {
      case 0:
      case 4:
      case 6:
      case 9:
        capX = pointA.x;
        capY = pointA.y;
        break;
      default:
        // Other styles pull the end inward by step along the line. For example, step 6 with
        // direction (1, 0) moves (10, 10) to (16, 10).
        capX = step * nx + pointA.x;
        capY = step * ny + pointA.y;
    }
  }

  /**
   * Draws a line end at the specified location.
   *
   * @param canvas The canvas to draw on.
   * @param pen Stroke paint.
   * @param brush Fill paint.
   * @param scale An optional scale parameter to emulate the target canvas scale.
   * @param lineEnd Line end style.
   * @param orig The point to draw it from.
   * @param step The length of the line end.
   * @param radianAngle Line end angle (in radians).
   */
  private void drawLineEnd(
      final Canvas canvas,
      final Paint pen,
      final Paint brush,
      final float scale,
      final LineEndType lineEnd,
      final PointF orig,
      final float step,
      final float radianAngle) {
    // Line has fewer than two points, don't draw anything at all.
    if (shapePoints.size() < 2) {
      return;
    }

    final Path lineEndPath = PathUtils.getLineEndPath(lineEnd,
            lineWidth, step, linePath, arrowMatrix);

    // Compute the transformation matrix for the current scale factor.
    arrowMatrix.setScale(scale, scale);
    // The end shape is scaled, then rotated, then placed at the scaled origin.
    arrowMatrix.postRotate((float) Math.toDegrees(radianAngle));
    arrowMatrix.postTranslate(orig.x * scale, orig.y * scale);
    CommonUtils.transformPath(lineEndPath, arrowPath, arrowMatrix);

    // Temporarily drop the path effect and use a square stroke cap; both are restored below.
    final PathEffect pathEffect = pen.getPathEffect();
    final Paint.Cap cap = pen.getStrokeCap();
    pen.setPathEffect(null);
    pen.setStrokeCap(Paint.Cap.SQUARE);

    if (brush != null) {
      // Only some line end styles are filled, the others just draw an outline.
      boolean isFilled = false;
      // This depends on the LineEndType declaration order, as in adjustEndPoint.
      switch (lineEnd.ordinal()) {
        case 1:
        case 2:
        case 3:
        case 5:
        case 8:
          isFilled = true;
          break;
        default:
          break;
      }
      // The fill is skipped when the brush is null or fully transparent.
      if (isFilled && brush.getColor() != Color.TRANSPARENT) {
        canvas.drawPath(arrowPath, brush);
      }
    }
    canvas.drawPath(arrowPath, pen);

    // The caller's pen is restored so the settings used here do not leak into later drawing.
    pen.setPathEffect(pathEffect);
    pen.setStrokeCap(cap);
  }

  @Override
  protected void updateTransformation(final Matrix matrix, final float scale) {
    super.updateTransformation(matrix, scale);
    // Recomputed from 12 view units on every transformation update.
    arrowHeadLength = GeometryUtils.mapValueInverse(12f, matrix) / scale;
  }

  @Override
  protected void draw(
      final Canvas canvas, final Paint pen, final Paint brush, final float scale) {
    // Line has fewer than two points, don't draw anything at all.
    if (shapePoints.size() < 2) {
      return;
    }

    // Local variables make code easier to read.
    final List<PointF> points = shapePoints;

    // Get data points.
    final PointF firstPoint = points.get(0);
    final PointF secondPoint = points.get(1);
    // With two points, beforeLastPoint is firstPoint and secondPoint is lastPoint; the identity
    // checks below rely on this.
    final PointF beforeLastPoint = points.get(points.size() - 2);
    final PointF lastPoint = points.get(points.size() - 1);

    // Modify ends of the line as required to correctly display any line end style.
    adjustEndPoint(lineEnds.first, firstPoint, secondPoint);
    final float startX = capX;
    final float startY = capY;
    final float startAngle = capAngle;
    adjustEndPoint(lineEnds.second, lastPoint, beforeLastPoint);
    final float endX = capX;
    final float endY = capY;
    final float endAngle = capAngle;

    if (!hasCloudyBorder()) {
      // Rebuild the line path from the points.
      linePath.reset();
      linePath.moveTo(startX, startY);
      if (secondPoint == lastPoint) {
        linePath.lineTo(endX, endY);
      } else {
        linePath.lineTo(secondPoint.x, secondPoint.y);
      }
      // Inner points are indices 2 to size - 2. With three points the middle one is secondPoint,
      // which is already added.
      if (points.size() > 3) {
        for (int i = 2; i < points.size() - 1; i++) {
          linePath.lineTo(points.get(i).x, points.get(i).y);
        }
      }
      if (secondPoint != lastPoint) {
        linePath.lineTo(endX, endY);
      }
    } else {
      // We're drawing a cloudy line, so we start by creating
      // a list of PointFs describing the line.
      final List<PointF> linePoints = new ArrayList<>(points.size());
      linePoints.add(new PointF(startX, startY));
      // With only two points, the second one is the adjusted end point.
      if (secondPoint == lastPoint) {
        linePoints.add(new PointF(endX, endY));
      } else {
        linePoints.add(new PointF(secondPoint.x, secondPoint.y));
      }
      // Add the inner points.
      if (points.size() > 3) {
        for (int i = 2; i < points.size() - 1; i++) {
          linePoints.add(points.get(i));
        }
      }
      // With more than two points, the adjusted end point is added last.
      if (secondPoint != lastPoint) {
        linePoints.add(new PointF(endX, endY));
      }

      PathUtils.buildCloudyPath(linePoints, cloudyIntensity, linePath, false);
    }

    // The scale is applied to a copy, so linePath stays in unscaled coordinates.
    if (scale != 1f) {
      // Apply the scale to the path itself before drawing.
      arrowMatrix.setScale(scale, scale);
      CommonUtils.transformPath(linePath, arrowPath, arrowMatrix);
      // Draw the line.
      canvas.drawPath(arrowPath, pen);
    } else {
      // Draw the line.
      canvas.drawPath(linePath, pen);
    }

    // Draw line ends if necessary.
    LineEndType lineEnd = lineEnds.first;
    if (lineEnd != LineEndType.NONE) {
      final float step =
          PathUtils.getLineEndLength(firstPoint, secondPoint, lineWidth,
                  arrowHeadWidth, arrowHeadLength);
      // Line ends are drawn from the original points, not the adjusted cap points.
      drawLineEnd(
          canvas,
          pen,
          brush,
          scale,
          lineEnd,
          firstPoint,
          step,
          (float) (Math.PI - startAngle));
    }

    lineEnd = lineEnds.second;
    if (lineEnd != LineEndType.NONE) {
      final float step =
          PathUtils.getLineEndLength(beforeLastPoint, lastPoint, lineWidth,
                  arrowHeadWidth, arrowHeadLength);
      drawLineEnd(
          canvas, pen, brush, scale, lineEnd, lastPoint, step, (float) (Math.PI - endAngle));
    }
  }
}
