// Stand-in for the PDF SDK type com.pspdfkit.framework.utilities.ContextUtils (only what the app and the SDK copy call).
package com.pspdfkit.framework.utilities;

import android.content.Context;

public class ContextUtils {
    public static boolean isAnnotationEditingAvailable(Context p0) { return false; }
}
