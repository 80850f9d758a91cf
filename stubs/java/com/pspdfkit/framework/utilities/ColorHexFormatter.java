// Stand-in for the PDF SDK type com.pspdfkit.framework.utilities.ColorHexFormatter (only what the app and the SDK copy call).
package com.pspdfkit.framework.utilities;

public class ColorHexFormatter {
    public static Object format(Object p0, Object p1, Object p2) { return null; }
    public static boolean isEqual(boolean p0, boolean p1) { return false; }
    public static Object toHexString(Object p0, Object p1, Object p2) { return null; }
}
