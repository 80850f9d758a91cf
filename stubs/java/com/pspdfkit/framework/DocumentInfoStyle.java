// Stand-in for the PDF SDK type com.pspdfkit.framework.DocumentInfoStyle (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.content.Context;

public class DocumentInfoStyle {
    public int backgroundColor;
    public int changesIcon;
    public int defaultIcon;
    public int fabBackgroundColor;
    public int fabEditModeIcon;
    public int fabIcon;
    public int fabIconColor;
    public int groupIconColor;
    public int groupTitleColor;
    public int itemHintColor;
    public int itemTitleColor;
    public int itemValueColor;
    public int sizeIcon;
    public DocumentInfoStyle() { }
    public DocumentInfoStyle(Context p0) { }
}
