// Stand-in for the PDF SDK type com.pspdfkit.framework.views.utils.recyclerview.AutoSpanGridLayoutManager (only what the app and the SDK copy call).
package com.pspdfkit.framework.views.utils.recyclerview;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;

public class AutoSpanGridLayoutManager extends GridLayoutManager {
    public AutoSpanGridLayoutManager() { super((Context) null, 0); }
    public AutoSpanGridLayoutManager(Context p0, int p1, Object p2) { super(p0, 0); }
}
