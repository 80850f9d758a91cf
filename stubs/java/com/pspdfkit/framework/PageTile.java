// Stand-in for the PDF SDK type com.pspdfkit.framework.PageTile (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.view.View;

public class PageTile {
    public Object bitmap;
    public Object cacheKey;
    public boolean lowResReady;
    public boolean lowResRequested;
    public View view;
}
