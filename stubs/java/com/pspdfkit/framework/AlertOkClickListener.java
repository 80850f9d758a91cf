// Stand-in for the PDF SDK type com.pspdfkit.framework.AlertOkClickListener (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.content.DialogInterface;

public class AlertOkClickListener implements DialogInterface.OnClickListener {
    public static AlertOkClickListener instance;
    @Override public void onClick(DialogInterface p0, int p1) { }
}
