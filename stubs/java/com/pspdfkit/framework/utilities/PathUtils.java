// Stand-in for the PDF SDK type com.pspdfkit.framework.utilities.PathUtils (only what the app and the SDK copy call).
package com.pspdfkit.framework.utilities;

import android.graphics.PointF;

public class PathUtils {
    public static float getLineEndLength(PointF p0, PointF p1, float p2, float p3, float p4) { return 0f; }
}
