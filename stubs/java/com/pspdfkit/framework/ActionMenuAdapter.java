// Stand-in for the PDF SDK type com.pspdfkit.framework.ActionMenuAdapter (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import com.pspdfkit.ui.actionmenu.ActionMenuItem;
import java.util.List;

public class ActionMenuAdapter extends Adapter {
    public ActionMenuAdapter() { }
    public ActionMenuAdapter(Listener p0, int p1, int p2) { }
    public void setItems(List<ActionMenuItem> p0) { }
    public static class Listener {
    }
}
