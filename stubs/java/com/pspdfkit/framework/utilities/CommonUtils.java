// Stand-in for the PDF SDK type com.pspdfkit.framework.utilities.CommonUtils (only what the app and the SDK copy call).
package com.pspdfkit.framework.utilities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import androidx.appcompat.widget.Toolbar;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.FreeTextAnnotation;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.configuration.rendering.PageRenderConfiguration;
import com.pspdfkit.utils.FreeTextAnnotationUtils;
import com.pspdfkit.utils.Size;
import java.io.InputStream;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

public class CommonUtils {
    public static PageRenderConfiguration buildPageRenderConfiguration(PdfConfiguration p0, Object p1) { return null; }
    public static void constrainPdfRectInside(RectF p0, RectF p1) { }
    public static void constrainRectInside(RectF p0, RectF p1) { }
    public static Object copyAssetsDirectory(Object p0, Object p1, Object p2) { return null; }
    public static RectF createCenteredRect(float p0, float p1, float p2, float p3) { return null; }
    public static void crossFadeBackground(Toolbar p0, ColorDrawable p1, int p2) { }
    public static int dpToPx(Context p0, int p1) { return 0; }
    public static Object dpToPxFloat(Context p0, float p1) { return null; }
    public static int getBitmapSizeLimit(int p0, int p1, Object p2) { return 0; }
    public static long getDocumentSize(Object p0) { return 0L; }
    public static int getLightTint(int p0) { return 0; }
    public static PointF getRectCenter(Object p0) { return null; }
    public static Object getRenderSizeLimit(int p0, int p1, Object p2) { return null; }
    public static Object getStableTopInset(Activity p0) { return null; }
    public static EnumSet<AnnotationType> getSupportedAnnotationTypes(PdfConfiguration p0) { return null; }
    public static int getThemeReadableColor(Context p0, int p1) { return 0; }
    public static void getWrappedTintedDrawable(Context p0, int p1, int p2) { }
    public static boolean isBeyondTouchSlop(Context p0, int p1, int p2, int p3, int p4) { return false; }
    public static boolean isImmersiveMode(Activity p0) { return false; }
    public static Map<String,Integer> mapOf(Object p0, Object p1, Object p2, Object p3) { return Collections.emptyMap(); }
    public static Map<String,Integer> mapOf(Object p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7, Object p8, Object p9, Object p10, Object p11, Object p12) { return Collections.emptyMap(); }
    public static Object nullToEmptyList(Object p0) { return null; }
    public static InputStream openUriInputStream(Object p0, Object p1) { return null; }
    public static Object resizeFreeTextBox(FreeTextAnnotation p0, Size p1, FreeTextAnnotationUtils.ScaleMode p2, FreeTextAnnotationUtils.ScaleMode p3) { return null; }
    public static Object saveLayer(Canvas p0, int p1, int p2, int p3, int p4, Paint p5) { return null; }
    public static void saveLayerCompat(Canvas p0, int p1, int p2, int p3, int p4, Object p5) { }
    public static void setRoundedBackground(ViewGroup p0, int p1, float[] p2) { }
    public static Drawable tintDrawable(Drawable p0, int p1) { return null; }
    public static List<Integer> toBoxedList(Object p0) { return Collections.emptyList(); }
    public static int[] toIntArray(List<Integer> p0) { return null; }
    public static Object toPspdfkitPath(Object p0) { return null; }
    public static void transformPath(Path p0, Path p1, Matrix p2) { }
    public static void updateCalloutBounds(FreeTextAnnotation p0) { }
}
