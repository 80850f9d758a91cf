// Stand-in for the PDF SDK type com.pspdfkit.utils.PdfLog (only what the app and the SDK copy call).
package com.pspdfkit.utils;

import com.pspdfkit.framework.utilities.NameNotFoundException;

public class PdfLog {
    public static void d(String p0, String p1) { }
    public static Object d(String p0, Throwable p1, String p2) { return null; }
    public static void e(String p0, NameNotFoundException p1, String p2) { }
    public static void e(String p0, String p1) { }
    public static void e(String p0, String p1, RuntimeException p2) { }
    public static void e(String p0, Throwable p1, String p2) { }
    public static void e(String p0, Throwable p1, String p2, Object[] p3) { }
    public static Object i(Object p0, Object p1, Object p2) { return null; }
    public static void w(String p0, String p1) { }
    public static void w(String p0, Throwable p1, String p2, Object[] p3) { }
    public static class NameNotFoundException {
    }
}
