// Stand-in for the PDF SDK type com.pspdfkit.framework.MathUtils (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class MathUtils {
    public static boolean areEqual(float a, float b) { return Math.abs(a - b) < 1e-5f; }
    public static int clamp(int value, int min, int max) { return Math.max(min, Math.min(max, value)); }
    public static float clamp(float value, float min, float max) { return Math.max(min, Math.min(max, value)); }
}
