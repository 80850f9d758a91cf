// Stand-in for the PDF SDK type com.pspdfkit.framework.utilities.ColorHexFormatter (only what the app and the SDK copy call).
package com.pspdfkit.framework.utilities;

public class ColorHexFormatter {
    public static String format(int p0, boolean p1, boolean p2) { return null; }
    public static boolean isEqual(Object a, Object b) { return a == null ? b == null : a.equals(b); }
    public static String toHexString(int p0, boolean p1, boolean p2) { return null; }
}
