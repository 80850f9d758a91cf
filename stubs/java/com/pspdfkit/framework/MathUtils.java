// Stand-in for the PDF SDK type com.pspdfkit.framework.MathUtils (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class MathUtils {
    public static boolean areEqual(float p0, float p1) { return false; }
    public static int clamp(int p0, int p1, int p2) { return 0; }
}
