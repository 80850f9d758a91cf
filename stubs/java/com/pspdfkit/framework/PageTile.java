// Stand-in for the PDF SDK type com.pspdfkit.framework.PageTile (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import java.util.concurrent.atomic.AtomicBoolean;

public class PageTile {
    public android.graphics.Bitmap bitmap;
    public Object cacheKey;
    public AtomicBoolean lowResReady;
    public boolean lowResRequested;
    public com.pspdfkit.framework.views.page.PageLayout view;
}
