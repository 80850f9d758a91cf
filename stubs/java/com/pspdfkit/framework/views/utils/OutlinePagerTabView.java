// Stand-in for the PDF SDK type com.pspdfkit.framework.views.utils.OutlinePagerTabView (only what the app and the SDK copy call).
package com.pspdfkit.framework.views.utils;

public class OutlinePagerTabView {
    public void onDataSetChanged() { }
}
