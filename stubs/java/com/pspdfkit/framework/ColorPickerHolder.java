// Stand-in for the PDF SDK type com.pspdfkit.framework.ColorPickerHolder (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.content.Context;

public class ColorPickerHolder extends MainToolbarStyle {
    public ColorPickerHolder(Context p0) { super(p0); }
}
