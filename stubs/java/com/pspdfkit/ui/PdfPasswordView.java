// Stand-in for the PDF SDK type com.pspdfkit.ui.PdfPasswordView (only what the app and the SDK copy call).
package com.pspdfkit.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class PdfPasswordView extends FrameLayout {
    @Override protected void onLayout(boolean p0, int p1, int p2, int p3, int p4) { }
    public PdfPasswordView() { super((Context) null); }
}
