// Stand-in for the PDF SDK type com.pspdfkit.framework.views.page.PageStateHolder (only what the app and the SDK copy call).
package com.pspdfkit.framework.views.page;

import com.pspdfkit.ui.special_mode.manager.FormManager;

public class PageStateHolder {
    public FormManager formManager;
    public PageLayout pageLayout;
}
