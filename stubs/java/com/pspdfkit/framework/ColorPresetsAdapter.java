// Stand-in for the PDF SDK type com.pspdfkit.framework.ColorPresetsAdapter (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.content.Context;

public class ColorPresetsAdapter extends ContextualToolbarStyle {
    public ColorPresetsAdapter(Context p0) { super(p0); }
}
