// Stand-in for the PDF SDK type com.pspdfkit.framework.MainToolbarStyle (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.content.Context;

public class MainToolbarStyle {
    public MainToolbarStyle(Context p0) { }
}
