// Stand-in for the PDF SDK type com.pspdfkit.framework.StampColors (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import com.pspdfkit.annotations.StampAnnotation;

public class StampColors {
    public static int getStampColor(StampAnnotation p0) { return 0; }
}
