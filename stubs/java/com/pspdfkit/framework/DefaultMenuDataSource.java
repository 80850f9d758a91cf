// Stand-in for the PDF SDK type com.pspdfkit.framework.DefaultMenuDataSource (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.graphics.drawable.Drawable;
import java.util.Collections;
import java.util.List;

public class DefaultMenuDataSource {
    public Drawable getIcon(int p0) { return null; }
    public List<Integer> getMenuItemIds() { return Collections.emptyList(); }
    public String getTitle(Integer p0) { return null; }
    public boolean isEnabled(Integer p0) { return false; }
}
