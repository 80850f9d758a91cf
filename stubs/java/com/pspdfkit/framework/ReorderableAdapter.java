// Stand-in for the PDF SDK type com.pspdfkit.framework.ReorderableAdapter (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class ReorderableAdapter {
    public boolean moveItem(int p0, int p1) { return false; }
    public static class ItemsAdapter {
        public static class DraggableViewHolder {
        }
    }
}
