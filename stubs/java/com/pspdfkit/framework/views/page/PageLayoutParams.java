// Stand-in for the PDF SDK type com.pspdfkit.framework.views.page.PageLayoutParams (only what the app and the SDK copy call).
package com.pspdfkit.framework.views.page;

public class PageLayoutParams {
    public static class LayoutParams {
        public Object pageState;
    }
}
