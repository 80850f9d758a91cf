// Stand-in for the PDF SDK type com.pspdfkit.utils.FreeTextAnnotationUtils (only what the app and the SDK copy call).
package com.pspdfkit.utils;

public class FreeTextAnnotationUtils {
    public static class ScaleMode {
        public static Object EXPAND;
        public static Object FIXED;
        public static FreeTextAnnotationUtils.ScaleMode SCALE;
    }
}
