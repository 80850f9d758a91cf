// Stand-in for the PDF SDK type com.pspdfkit.framework.views.page.PageUpdateListener (only what the app and the SDK copy call).
package com.pspdfkit.framework.views.page;

public class PageUpdateListener {
    public void onPageUpdated(int p0) { }
}
