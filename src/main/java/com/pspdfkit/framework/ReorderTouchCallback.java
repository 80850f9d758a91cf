/*
 * Bridges ItemTouchHelper drag gestures to a ReorderableAdapter. Each view holder is flagged as
 * dragging when it is picked up and unflagged when released, and each move is delegated to the
 * adapter. Swipes are accepted by the base class's flags but ignored.
 */
package com.pspdfkit.framework;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

class ReorderTouchCallback extends ItemTouchHelper.SimpleCallback {

    final ReorderableAdapter adapter;

    /**
     * dragDirs and swipeDirs are ItemTouchHelper direction flags passed unchanged to
     * SimpleCallback.
     */
    ReorderTouchCallback(final @NonNull ReorderableAdapter adapter, final int dragDirs, final int swipeDirs) {
        super(dragDirs, swipeDirs);
        this.adapter = adapter;
    }

    /**
     * Every holder here is cast to DraggableViewHolder, so the adapter must only create that
     * holder type.
     */
    @Override
    public void clearView(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
        ((ReorderableAdapter.ItemsAdapter.DraggableViewHolder) viewHolder).setDragging(false);
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public void onSelectedChanged(final @Nullable RecyclerView.ViewHolder viewHolder, final int actionState) {
        // ItemTouchHelper passes a null holder when a drag ends, so only a non-null holder is
        // marked as dragging.
        if (viewHolder != null) {
            ((ReorderableAdapter.ItemsAdapter.DraggableViewHolder) viewHolder).setDragging(true);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public boolean onMove(final @NonNull RecyclerView recyclerView, final @NonNull RecyclerView.ViewHolder viewHolder, final @NonNull RecyclerView.ViewHolder viewHolder1) {
        // The adapter's return value tells ItemTouchHelper whether the item really moved from the
        // first position to the second.
        return adapter.moveItem(viewHolder.getAdapterPosition(), viewHolder1.getAdapterPosition());
    }

    @Override
    public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int i) {
        // We don't support swiping actions.
        // Do nothing.
    }
}
