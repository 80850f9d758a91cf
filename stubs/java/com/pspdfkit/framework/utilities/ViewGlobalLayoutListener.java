// Stand-in for the PDF SDK type com.pspdfkit.framework.utilities.ViewGlobalLayoutListener (only what the app and the SDK copy call).
package com.pspdfkit.framework.utilities;

import android.view.View;
import android.view.ViewTreeObserver;

public class ViewGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public ViewGlobalLayoutListener(View p0, ViewTreeObserver.OnGlobalLayoutListener p1) { }
    @Override public void onGlobalLayout() { }
}
