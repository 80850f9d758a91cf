// Stand-in for the PDF SDK type com.pspdfkit.framework.DefaultMenuDataSource (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import java.util.Collections;
import java.util.List;

public class DefaultMenuDataSource {
    public Object getIcon(Integer p0) { return null; }
    public List<Integer> getMenuItemIds() { return Collections.emptyList(); }
    public String getTitle(Integer p0) { return null; }
    public boolean isEnabled(Integer p0) { return false; }
}
