// Stand-in for the PDF SDK type com.pspdfkit.framework.utilities.ViewPreDrawListener (only what the app and the SDK copy call).
package com.pspdfkit.framework.utilities;

import android.view.View;
import android.view.ViewTreeObserver;

public class ViewPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public ViewPreDrawListener(View p0, ViewTreeObserver.OnPreDrawListener p1) { }
    @Override public boolean onPreDraw() { return false; }
}
