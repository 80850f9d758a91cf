// Stand-in for the PDF SDK type com.pspdfkit.framework.BlendModeUtils (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.graphics.Paint;
import com.pspdfkit.annotations.BlendMode;

public class BlendModeUtils {
    public static Paint applyBlendMode(Paint p0, BlendMode p1) { return null; }
    public static int getBackgroundColor(Object p0) { return 0; }
}
