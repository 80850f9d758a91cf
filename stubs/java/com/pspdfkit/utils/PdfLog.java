// Stand-in for the PDF SDK type com.pspdfkit.utils.PdfLog: forwards to android.util.Log.
package com.pspdfkit.utils;

import android.util.Log;

import java.util.concurrent.Callable;

public final class PdfLog {
    private PdfLog() { }

    private static String format(String message, Object... args) {
        return args == null || args.length == 0 ? message : String.format(message, args);
    }

    public static void v(String tag, String message, Object... args) { Log.v(tag, format(message, args)); }
    public static void d(String tag, String message, Object... args) { Log.d(tag, format(message, args)); }
    public static void i(String tag, String message, Object... args) { Log.i(tag, format(message, args)); }
    public static void w(String tag, String message, Object... args) { Log.w(tag, format(message, args)); }
    public static void e(String tag, String message, Object... args) { Log.e(tag, format(message, args)); }
    public static void w(String tag, Throwable t, String message, Object... args) { Log.w(tag, format(message, args), t); }
    public static void e(String tag, Throwable t, String message, Object... args) { Log.e(tag, format(message, args), t); }
    public static void d(String tag, Throwable t, String message, Object... args) { Log.d(tag, format(message, args), t); }

    /** Logs a message that is only built when verbose logging is on. */
    public static void v(String tag, Callable<String> message) {
        if (!Log.isLoggable(tag, Log.VERBOSE)) return;
        try {
            Log.v(tag, message.call());
        } catch (Exception ignored) {
        }
    }
}
