/*
 * Holds a two-point line shape on top of LineAnnotationBase. The no-argument constructor uses
 * color 0, fill 0, thickness 1, alpha 1, a solid border and no line-end decorations. setPoints
 * replaces the whole line, and setEndPoint moves the second point in place once two points exist.
 */
package com.pspdfkit.framework;

import android.graphics.Matrix;
import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;

import java.util.List;

public class LineAnnotationHolder extends LineAnnotationBase {

    public LineAnnotationHolder() {
        super(0, 0, 1.0f, 1.0f, BorderStylePreset.SOLID, new Pair<>(LineEndType.NONE, LineEndType.NONE));
    }

    public void setPoints(float startX, float startY, float endX, float endY) {
        setLine(new PointF(startX, startY), new PointF(endX, endY));
    }

    @Override
    public void setEndPoint(@NonNull PointF point, @Nullable Matrix matrix, float maxRadius) {
        List<PointF> points = this.points;
        // With fewer than two points the base class decides how the end point is added.
        if (points.size() < 2) {
            super.setEndPoint(point, matrix, maxRadius);
        } else {
            // Once two exist, the second point is overwritten directly; matrix and maxRadius are
            // ignored in this branch.
            points.get(1).set(point);
        }
    }

    public LineAnnotationHolder(int color, int fillColor, float thickness, float alpha,
                                BorderStylePreset borderStylePreset, Pair<LineEndType, LineEndType> lineEnds) {
        super(color, fillColor, thickness, alpha, borderStylePreset, lineEnds);
    }
}
