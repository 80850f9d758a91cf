// Stand-in for the PDF SDK type com.pspdfkit.framework.MenuCornerStyle (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.content.Context;

public class MenuCornerStyle {
    public MenuCornerStyle() { }
    public MenuCornerStyle(Context p0) { }
    public int getCornerRadius() { return 0; }
    public static void setRoundedBackground(StampPickerView2 p0, MenuTitleView p1, int p2, int p3, boolean p4) { }
}
