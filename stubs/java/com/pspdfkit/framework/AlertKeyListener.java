// Stand-in for the PDF SDK type com.pspdfkit.framework.AlertKeyListener (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.content.DialogInterface;
import android.view.KeyEvent;

public class AlertKeyListener implements DialogInterface.OnKeyListener {
    public static AlertKeyListener instance;
    @Override public boolean onKey(DialogInterface p0, int p1, KeyEvent p2) { return false; }
}
