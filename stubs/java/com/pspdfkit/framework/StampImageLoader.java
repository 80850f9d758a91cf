// Stand-in for the PDF SDK type com.pspdfkit.framework.StampImageLoader (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.content.Context;
import android.net.Uri;

public class StampImageLoader {
    public static class Companion {
        public static Object loadStampImage(Context p0, Uri p1) { return null; }
    }
}
