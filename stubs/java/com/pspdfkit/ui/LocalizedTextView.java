// Stand-in for the PDF SDK type com.pspdfkit.ui.LocalizedTextView (only what the app and the SDK copy call).
package com.pspdfkit.ui;

import android.content.Context;
import androidx.appcompat.widget.AppCompatTextView;

public class LocalizedTextView extends AppCompatTextView {
    public LocalizedTextView() { super((Context) null); }
    public LocalizedTextView(Object p0, Object p1, Object p2) { super((Context) null); }
}
