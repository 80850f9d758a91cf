// Stand-in for the PDF SDK type com.pspdfkit.framework.ReorderableAdapter (only what the app and the SDK copy call): a list whose items can be dragged into a new order.
package com.pspdfkit.framework;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

public class ReorderableAdapter {
    public boolean moveItem(int from, int to) { return false; }
    public static class ItemsAdapter {
        public static class DraggableViewHolder extends RecyclerView.ViewHolder {
            public DraggableViewHolder(View itemView) { super(itemView); }
            public void setDragging(boolean dragging) { itemView.setActivated(dragging); }
        }
    }
}
