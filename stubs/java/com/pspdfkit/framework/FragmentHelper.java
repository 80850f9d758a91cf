// Stand-in for the PDF SDK type com.pspdfkit.framework.FragmentHelper (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.RectF;
import io.reactivex.disposables.Disposable;
import java.util.List;
import kotlin.jvm.functions.Function0;

/**
 * Each method ignores its arguments and returns null, 0 or nothing; clamp always gives 0, unlike
 * the MathUtils stub's clamp.
 */
public class FragmentHelper {
    public static Object addRoundRectPath(Object p0, Object p1, Object p2, Object p3) { return null; }
    public static float clamp(float p0, float p1, float p2) { return 0f; }
    public static int clamp(int p0, int p1, int p2) { return 0; }
    public static void dispose(Disposable p0) { }
    public static float distance(float p0, float p1, float p2, float p3) { return 0f; }
    public static String format(String p0, Object[] p1) { return null; }
    public static String getImageDocumentName(Object p0) { return null; }
    public static int getThemeColor(Context p0, int p1, int p2) { return 0; }
    public static int getThemeResource(Context p0, int p1, int p2) { return 0; }
    public static int getThemeStyle(Context p0, int p1, int p2) { return 0; }
    public static <T> T ignoreDiskReadsStrictMode(Function0<T> p0) { return null; }
    public static Object removeFragment(Object p0, Object p1, Object p2) { return null; }
    public static RectF unionOf(List<RectF> p0) { return null; }
}
