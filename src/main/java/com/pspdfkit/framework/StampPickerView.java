/*
 * Shows stamp picker items in a two-column grid and calls the listener with the item whose icon is
 * tapped. setItems copies the given items into the view's own list and refreshes the adapter. Each
 * holder renders its item either from the item's bitmap or from a StampDrawable of a created stamp
 * annotation. When a generator exists, an asynchronous appearance-stream render follows. Holders
 * pause pending renders on detach, restart them on reattach, and ignore a finished render if
 * rebound to another item.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pspdfkit.R;
import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.annotations.stamps.StampPickerItem;
import com.pspdfkit.framework.utilities.CommonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements a view that can be used to select a stamp from a list of available options.
 */
public class StampPickerView extends LinearLayout {

    public interface OnStampPickedListener {
        void onStampPicked(@NonNull StampPickerItem stampPickerItem);
    }

    private final OnStampPickedListener listener;
    /**
     * The adapter reads this list directly. setItems replaces its contents, not the list object
     * itself.
     */
    private List<StampPickerItem> items = new ArrayList<>();

    private RecyclerView recyclerView;
    private StampPickerAdapter adapter;

    /**
     * Creates a new instance of StampPickerView.
     *
     * @param context A context used to create the view.
     * @param listener A {@link StampPickerView.OnStampPickedListener} that is triggered when an item is picked from the list.
     */
    public StampPickerView(@NonNull Context context, @NonNull OnStampPickedListener listener) {
        super(context);

        this.listener = listener;

        // Fills the parent and stacks children vertically; the grid is the one child added.
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);

        recyclerView = new RecyclerView(getContext());
        // 8 dp side padding in pixels, e.g. 16 px at density 2.
        final int sidePadding = CommonUtils.dpToPx(getContext(), 8);
        recyclerView.setPadding(sidePadding, 0, sidePadding, 0);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new StampPickerAdapter(getContext());
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Returns the internal list itself; changes made through it are not announced to the adapter.
     */
    @NonNull
    public List<StampPickerItem> getItems() {
        return items;
    }

    /**
     * Sets new list of stamp items that can be picked from this view.
     * Order of items in the list is preserved when they are displayed.
     *
     * @param items New items to be set.
     */
    public void setItems(@NonNull List<StampPickerItem> items) {
        // Copies before notifying, so later changes to the caller's list don't reach the grid.
        // Passing the list from getItems clears it before the copy, leaving it empty.
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
    }

    public class StampPickerAdapter extends RecyclerView.Adapter {
        private final Context context;

        public StampPickerAdapter(Context context) {
            this.context = context;
        }

        public class StampItemViewHolder extends RecyclerView.ViewHolder {

            private final ImageView imageView;

            private StampPickerItem item;

            /**
             * Pending render subscription. It is null when none was started or the last one
             * finished or failed, and it is disposed but still set while paused.
             */
            @Nullable private Disposable renderDisposable;

            public StampItemViewHolder(View itemView) {
                super(itemView);

                imageView = itemView.findViewById(R.id.pspdf__icon);
                imageView.setOnClickListener(StampItemViewHolder.this::onClick);
            }

            /**
             * Taps before the first bind are ignored.
             */
            private void onClick(View view) {
                if (item != null && listener != null) {
                    listener.onStampPicked(item);
                }
            }

            public void bind(@NonNull StampPickerItem item) {
                // Cancels a render still pending for the previously bound item before the holder
                // is reused.
                if (renderDisposable != null) renderDisposable.dispose();
                renderDisposable = null;
                this.item = item;

                // A bitmap is used only without an appearance stream generator. It is scaled to
                // the item's default PDF size taken as pixels, with fractions truncated, e.g.
                // 200.7 by 60.2 becomes 200 by 60.
                if (item.getAppearanceStreamGenerator() == null && item.getBitmap() != null) {
                    imageView.setImageBitmap(Bitmap.createScaledBitmap(item.getBitmap(), (int) item.getDefaultPdfWidth(), (int) item.getDefaultPdfHeight(), false));
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else {
                    final StampAnnotation annotation = item.createStampAnnotation(0);

                    // Set the drawable to suggested size.
                    final StampDrawable stampDrawable = new StampDrawable(getContext(), annotation);
                    // sort orders the edges so width and height are non-negative before they are
                    // taken as dp and converted to pixels.
                    RectF bbox = annotation.getBoundingBox(); bbox.sort();
                    stampDrawable.setSize(
                            (int) CommonUtils.dpToPxFloat(getContext(), bbox.width()),
                            (int) CommonUtils.dpToPxFloat(getContext(), bbox.height()));
                    imageView.setImageDrawable(stampDrawable);

                    // The drawable stays until the bitmap arrives on the main thread. On failure
                    // only the subscription reference is cleared, so the drawable remains.
                    if (item.getAppearanceStreamGenerator() != null) {
                        // Do asynchronous rendering.
                        renderDisposable = item.renderAppearanceStreamToBitmapAsync(context)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(bitmap -> StampItemViewHolder.this.onBitmapRendered(item, bitmap),
                                        throwable -> renderDisposable = null);
                    }
                }

                imageView.setContentDescription(item.getTitle());
            }

            void pauseRendering() {
                // Disposes but keeps the reference, so resumeRendering can tell an interrupted
                // render from a finished one, which has already cleared it.
                if (renderDisposable != null) renderDisposable.dispose();
            }

            void resumeRendering() {
                // Rebinding repeats the whole bind, including a fresh asynchronous render.
                if (renderDisposable != null && renderDisposable.isDisposed() && item != null) bind(item);
            }

            private void onBitmapRendered(@NonNull StampPickerItem item, @Nullable Bitmap bitmap) throws Exception {
                renderDisposable = null;
                // The identity check drops a bitmap for an item this holder no longer shows.
                if (this.item == item) {
                    imageView.setImageBitmap(bitmap);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
            }
        }

        /**
         * The inflated item layout must contain an ImageView with id pspdf__icon.
         */
        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StampItemViewHolder(LayoutInflater.from(context).inflate(R.layout.pspdf__stamps_picker_list_item, parent, false));
        }

        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((StampItemViewHolder) holder).bind(items.get(position));
        }

        @Override public int getItemCount() {
            return items.size();
        }

        /**
         * Attach and detach pair with resumeRendering and pauseRendering, so holders off the
         * window stop rendering.
         */
        @Override public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            ((StampItemViewHolder) holder).resumeRendering();
        }

        @Override public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            ((StampItemViewHolder) holder).pauseRendering();
        }
    }
}
