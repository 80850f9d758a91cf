// Stand-in for the PDF SDK type com.pspdfkit.framework.ContextualToolbarStyle (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.content.Context;

public class ContextualToolbarStyle {
    public ContextualToolbarStyle(Context p0) { }
}
