// Stand-in for the PDF SDK type com.pspdfkit.framework.ui.views.PageChangeListener (only what the app and the SDK copy call).
package com.pspdfkit.framework.ui.views;

import androidx.viewpager.widget.ViewPager;

public class PageChangeListener implements ViewPager.OnPageChangeListener {
    public PageChangeListener() { }
    public PageChangeListener(Object p0) { }
    @Override public void onPageScrolled(int p0, float p1, int p2) { }
    @Override public void onPageSelected(int p0) { }
    @Override public void onPageScrollStateChanged(int p0) { }
}
