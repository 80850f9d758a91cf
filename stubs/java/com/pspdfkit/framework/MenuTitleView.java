// Stand-in for the PDF SDK type com.pspdfkit.framework.MenuTitleView (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.content.Context;

public class MenuTitleView {
    public MenuTitleView() { }
    public MenuTitleView(Context p0, MenuCornerStyle p1) { }
    public Object getBackButton() { return null; }
    public int getTitleHeight() { return 0; }
    public boolean getVisibility() { return false; }
    public void setBackButtonOnClickListener(StampPickerView2 p0) { }
    public void setBackButtonVisible(boolean p0, boolean p1) { }
    public void setTitle(int p0) { }
    public void setTitle(String p0) { }
    public void setTopInset(int p0) { }
    public void setVisibility(int p0) { }
}
