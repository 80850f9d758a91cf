// Stand-in for the PDF SDK type com.pspdfkit.framework.views.page.PageChangeListener (only what the app and the SDK copy call).
package com.pspdfkit.framework.views.page;

public interface PageChangeListener {
    void onPageChanged(int p0);
}
