// Stand-in for the PDF SDK type com.pspdfkit.framework.MenuTitleView (only what the app and the SDK copy call): a menu's title bar with a back button.
package com.pspdfkit.framework;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MenuTitleView extends LinearLayout {
    private final ImageButton backButton;
    private final TextView title;
    public MenuTitleView(Context context, MenuCornerStyle style) {
        super(context);
        addView(backButton = new ImageButton(context));
        addView(title = new TextView(context));
    }
    public View getBackButton() { return backButton; }
    public int getTitleHeight() { return getHeight(); }
    public void setBackButtonOnClickListener(View.OnClickListener listener) { backButton.setOnClickListener(listener); }
    public void setBackButtonVisible(boolean visible, boolean animate) { backButton.setVisibility(visible ? VISIBLE : GONE); }
    public void setTitle(int resId) { title.setText(resId); }
    public void setTitle(String text) { title.setText(text); }
    public void setTopInset(int inset) { setPadding(getPaddingLeft(), inset, getPaddingRight(), getPaddingBottom()); }
}
