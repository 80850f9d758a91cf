// Stand-in for the PDF SDK type com.pspdfkit.framework.utilities.GeometryUtils (only what the app and the SDK copy call).
package com.pspdfkit.framework.utilities;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import java.util.List;

public class GeometryUtils {
    public static void applyInverseMatrix(PointF p0, Matrix p1) { }
    public static float applyInverseMatrix(float value, Matrix matrix) { float[] v = new float[9]; matrix.getValues(v); return value / v[Matrix.MSCALE_X]; }
    public static void applyMatrix(PointF p0, Object p1) { }
    public static void applyMatrix(RectF p0, RectF p1, Object p2) { }
    public static void applyMatrix(RectF p0, Object p1) { }
    public static void convertViewPointToPdf(PointF p0, Object p1) { }
    public static void mapPoint(PointF p0, Object p1) { }
    public static void mapPointInverse(PointF p0, Matrix p1) { }
    public static void mapPointToPage(PointF p0, Matrix p1) { }
    public static void mapPoints(List<PointF> p0, Matrix p1) { }
    public static void mapRect(RectF p0, Object p1) { }
    public static void mapRectInto(RectF p0, RectF p1, Object p2) { }
    public static void mapRectInverse(RectF p0, Object p1) { }
    public static float mapValueInverse(float p0, Matrix p1) { return 0f; }
    public static float scaleByMatrix(float p0, Matrix p1) { return 0f; }
    public static void toPdfRect(RectF p0, RectF p1, Matrix p2) { }
    public static void toViewRect(RectF p0, RectF p1, Matrix p2) { }
    public static Object transformPoint(Object p0, Object p1, Object p2) { return null; }
    public static Object transformPoints(Object p0, Object p1) { return null; }
    public static float transformSize(float p0, Matrix p1) { return 0f; }
    public static void transformToPdf(RectF p0, Object p1) { }
}
