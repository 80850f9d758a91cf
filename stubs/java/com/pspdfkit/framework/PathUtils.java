// Stand-in for the PDF SDK type com.pspdfkit.framework.PathUtils (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import com.pspdfkit.annotations.LineEndType;
import java.util.List;

/**
 * Ignores all inputs: void methods leave the passed Path unchanged; others return null or 0.
 */
public class PathUtils {
    public static void buildCloudyPath(List<PointF> p0, float p1, Path p2, boolean p3) { }
    public static Object createCloudyEllipse(Object p0, Object p1, Object p2) { return null; }
    public static Object createCloudyPolygon(Object p0, Object p1, Object p2, Object p3) { return null; }
    public static void createEffectPath(Object p0, Object p1, Path p2, Object p3) { }
    public static float getLineEndLength(PointF p0, PointF p1, float p2, float p3, float p4) { return 0f; }
    public static Path getLineEndPath(LineEndType p0, float p1, float p2, Path p3, Matrix p4) { return null; }
}
