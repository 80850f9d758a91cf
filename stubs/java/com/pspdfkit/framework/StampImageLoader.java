// Stand-in for the PDF SDK type com.pspdfkit.framework.StampImageLoader (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.content.Context;
import android.net.Uri;
import io.reactivex.Single;

public class StampImageLoader {
    public static StampImageLoader.Companion Companion;
    public static class Companion {
        public Object loadImage$default(StampImageLoader.Companion p0, Context p1, Uri p2, int p3, int p4) { return null; }
        public Single<StampImage> loadStampImage(Context p0, Uri p1) { return Single.never(); }
    }
}
