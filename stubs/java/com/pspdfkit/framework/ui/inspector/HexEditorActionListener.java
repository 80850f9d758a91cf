// Stand-in for the PDF SDK type com.pspdfkit.framework.ui.inspector.HexEditorActionListener (only what the app and the SDK copy call).
package com.pspdfkit.framework.ui.inspector;

import android.view.KeyEvent;
import android.widget.TextView;

public class HexEditorActionListener implements TextView.OnEditorActionListener {
    public HexEditorActionListener() { }
    public HexEditorActionListener(Object p0) { }
    @Override public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) { return false; }
}
