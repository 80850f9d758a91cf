// Stand-in for the PDF SDK type com.pspdfkit.framework.views.page.PageLayoutParams (only what the app and the SDK copy call).
package com.pspdfkit.framework.views.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import com.pspdfkit.utils.PageRect;

public class PageLayoutParams {
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public PageRect pageState;
        public LayoutParams() { super((Context) null, (AttributeSet) null); }
    }
}
