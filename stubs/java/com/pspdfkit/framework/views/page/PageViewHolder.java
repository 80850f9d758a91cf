// Stand-in for the PDF SDK type com.pspdfkit.framework.views.page.PageViewHolder (only what the app and the SDK copy call).
package com.pspdfkit.framework.views.page;

public class PageViewHolder {
    public PageLayout getParentView() { return null; }
}
