/*
 * Shows bookmarks in a RecyclerView, one row each with a title, a one-based page label, a
 * description and a page thumbnail that loads in the background from the BookmarkRenderer given to
 * setBookmarks. Binding reads the colors, icon resource and arrow drawable that setColors stores,
 * so setColors should run before rows are bound. During a drag, moveItem reorders only the local
 * list and marks a pending reorder. The listener gets the full new order when drag handles are
 * hidden or before a delete. Deletion asks the listener first and drops the row only when it
 * agrees.
 */
package com.pspdfkit.framework;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pspdfkit.R;
import com.pspdfkit.bookmarks.Bookmark;
import com.pspdfkit.framework.utilities.CommonUtils;
import com.pspdfkit.framework.utilities.LocalizationUtils;
import com.pspdfkit.utils.Size;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

public class BookmarkAdapter extends RecyclerView.Adapter implements ItemTouchCallback.ItemTouchAdapter {

    /**
     * Receives row taps, approves or rejects removals, and gets the committed order one bookmark
     * at a time.
     */
    public interface BookmarkListener {

        void onBookmarkClicked(Bookmark bookmark, int position);

        /**
         * Returning true lets deleteItem remove the row from the list; false keeps it in place.
         */
        boolean shouldRemoveBookmark(Bookmark bookmark, int position);

        /**
         * Called by commitReorder for every bookmark in list order, with its zero-based index in
         * the current list.
         */
        void onBookmarkReordered(Bookmark bookmark, int newIndex);
    }

    private Context context;
    private BookmarkListener listener;

    /**
     * Starts as an immutable empty list; setBookmarks replaces it with the caller's list and sorts
     * it in place, so that list must allow sorting, removal and swapping.
     */
    private List<Bookmark> bookmarks;
    /**
     * Optional source of page labels, thumbnails and a revision number; while it is null, rows get
     * no description and no thumbnail loading starts.
     */
    private BookmarkRenderer textProvider;
    /**
     * Holds a page index, not a row position: it is compared with each bookmark's page index to
     * mark the current page, and starts at page 0.
     */
    private int selectedPosition = 0;
    private int textColor;
    private int secondaryTextColor;
    private int selectedTextColor;
    private int backgroundColor;
    private int iconColor;
    private int iconResId;
    private boolean dragHandleVisible = false;
    /**
     * Set by moveItem; cleared by commitReorder, or when drag handles are shown again.
     */
    private boolean pendingReorder = false;
    /**
     * Row to flash on its next bind; -1 means none, and bindBookmark resets it to -1 once the
     * animation starts.
     */
    private int highlightPosition = -1;
    int highlightColor;

    private Drawable arrowDrawable;

    public class BookmarkViewHolder extends RecyclerView.ViewHolder {

        /**
         * Page index and renderer revision of the thumbnail this holder last requested; -1 makes
         * sure the first bind renders.
         */
        public int pageIndex = -1;
        public int cachedRevision = -1;

        /**
         * Holds the label and thumbnail subscriptions of the current bind; each bind with a
         * renderer disposes it and creates a new one, so results meant for an earlier bookmark do
         * not reach a recycled row.
         */
        public CompositeDisposable disposables = new CompositeDisposable();

        public final View pageImageContainer;
        public final ImageView pageImage;
        public final TextView titleView;
        public final TextView pageNumberView;
        public final TextView descriptionView;
        public final ImageView dragHandleView;

        BookmarkViewHolder(View itemView) {
            super(itemView);

            pageImageContainer = itemView.findViewById(R.id.pspdf_bookmark_list_page_image_container);
            pageImage = itemView.findViewById(R.id.pspdf_bookmark_list_page_image);
            titleView = itemView.findViewById(R.id.pspdf__bookmark_list_item_title);
            pageNumberView = itemView.findViewById(R.id.pspdf__bookmark_list_item_page_number);
            descriptionView = itemView.findViewById(R.id.pspdf__bookmark_list_item_description);
            dragHandleView = itemView.findViewById(R.id.pspdf__bookmark_list_drag_handle);

            itemView.setOnClickListener(this::onItemClicked);
        }

        /**
         * Looks up the bookmark by the holder's current adapter position, so a row that moved
         * after binding still reports the bookmark it now shows.
         */
        private void onItemClicked(View view) {
            if (listener != null) {
                int index = getAdapterPosition();
                listener.onBookmarkClicked(bookmarks.get(index), index);
            }
        }
    }

    public BookmarkAdapter(Context context, BookmarkListener listener) {
        this.context = context;
        this.bookmarks = Collections.emptyList();
        this.listener = listener;
        // Stable ids come from getItemId, which lets the RecyclerView keep row identity across
        // notifyDataSetChanged.
        setHasStableIds(true);
    }

    /**
     * Takes a page index; every row is rebound so the arrow and the selected color move to
     * bookmarks on that page.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return bookmarks.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the hash of the bookmark's UUID, so two UUIDs with equal hashes give equal
        // ids.
        return bookmarks.get(position).getUuid().hashCode();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
                                 int position) {
        BookmarkViewHolder holder = (BookmarkViewHolder) viewHolder;
        Bookmark bookmark = bookmarks.get(position);
        holder.itemView.setBackgroundColor(backgroundColor);
        holder.titleView.setTextColor(textColor);
        holder.pageNumberView.setTextColor(secondaryTextColor);
        holder.descriptionView.setTextColor(secondaryTextColor);
        // A freshly tinted drag-handle drawable is set on every bind; bindBookmark replaces it
        // with the selected tint on rows for the selected page.
        Drawable dragHandleDrawable =
                CommonUtils.getWrappedTintedDrawable(context, iconResId, iconColor);
        holder.dragHandleView.setImageDrawable(dragHandleDrawable);
        holder.dragHandleView.setVisibility(dragHandleVisible ? View.VISIBLE : View.GONE);
        bindBookmark(holder, bookmark);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pspdf__outline_bookmarks_list_item, parent, false);
        return new BookmarkViewHolder(view);
    }

    private void bindBookmark(BookmarkViewHolder holder, Bookmark bookmark) {
        if (bookmark.getName() == null) {
            // Unnamed bookmarks show the generic bookmark string.
            holder.titleView.setText(R.string.pspdf__bookmark);
        } else {
            holder.titleView.setText(bookmark.getName());
        }

        TextView pageNumberView = holder.pageNumberView;
        // The page number is shown one-based: page index 4 is shown as 5 in the localized label.
        pageNumberView.setText(
                LocalizationUtils.getLocalizedString(context,
                        R.string.pspdf__annotation_list_page,
                        pageNumberView,
                        bookmark.getPageIndex() + 1));

        // Every bookmark on the selected page gets the arrow and the selected color, so several
        // rows can be marked at once.
        if (selectedPosition == bookmark.getPageIndex()) {
            holder.pageNumberView.setCompoundDrawablesRelativeWithIntrinsicBounds(arrowDrawable,
                    null,
                    null,
                    null);
            holder.pageNumberView.setTextColor(selectedTextColor);
            Drawable tintedDrawable =
                    CommonUtils.getWrappedTintedDrawable(context, iconResId, selectedTextColor);
            holder.dragHandleView.setImageDrawable(tintedDrawable);
        } else {
            holder.pageNumberView.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                    null,
                    null,
                    null);
            holder.pageNumberView.setTextColor(secondaryTextColor);
        }

        // Cleared first so a recycled row does not keep the previous bookmark's description while
        // the new label loads, or when no renderer is set.
        holder.descriptionView.setText("");

        // The flash runs only once, because highlightPosition is reset before animating. It fades
        // the background from the normal color to the highlight and back over 1000 ms, after a 750
        // ms delay.
        if (holder.getAdapterPosition() == highlightPosition) {
            highlightPosition = -1;
            ValueAnimator colorAnimation =
                    ValueAnimator.ofObject(new ArgbEvaluator(),
                            backgroundColor,
                            highlightColor,
                            backgroundColor);
            colorAnimation.setStartDelay(750);
            colorAnimation.setDuration(1000);
            colorAnimation.addUpdateListener(animator -> applyAnimatedBackground(holder, animator));
            colorAnimation.start();
        }

        if (textProvider != null) {
            holder.disposables.dispose();
            holder.disposables = new CompositeDisposable();

            // A page label that is already available is used at once. Otherwise the label loads on
            // the io scheduler and is set on the main thread.
            if (textProvider.getPageLabel(bookmark) != null) {
                holder.descriptionView.setText(textProvider.getPageLabel(bookmark));
            } else {
                holder.disposables.add(textProvider.loadBookmarkLabel(bookmark)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(holder.descriptionView::setText));
            }

            // Render the page image.
            if (holder.pageIndex != bookmark.getPageIndex()
                    || holder.cachedRevision != textProvider.getRevision()
                    || holder.pageImageContainer.getAlpha() == 0f) {
                // A render starts only when the page or the renderer revision changed, or when the
                // previous thumbnail never became visible (container alpha still 0, as after a
                // failed or unfinished load). Otherwise the existing image stays.
                holder.pageIndex = bookmark.getPageIndex();
                holder.cachedRevision = textProvider.getRevision();
                // The container stays hidden at alpha 0 until showPageImage fades it in.
                holder.pageImageContainer.setAlpha(0f);
                holder.pageImage.setImageBitmap(null);
                holder.pageImage.setVisibility(View.VISIBLE);

                // Use the placeholder size from the resources until the thumbnail is loaded.
                int width = context.getResources()
                        .getDimensionPixelSize(R.dimen.pspdf__bookmark_page_image_width);
                int height = context.getResources()
                        .getDimensionPixelSize(R.dimen.pspdf__bookmark_page_image_height);
                // The placeholder size is also the size requested from renderThumbnail.
                holder.pageImageContainer.getLayoutParams().width = width;
                holder.pageImageContainer.getLayoutParams().height = height;
                // Errors go to hidePageImage, which leaves the alpha at 0, so the next bind of
                // this row tries again.
                Disposable disposable =
                        textProvider.renderThumbnail(bookmark, new Size(width, height))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(bitmap -> showPageImage(holder, bitmap),
                                        t -> hidePageImage(holder, t));
                holder.disposables.add(disposable);
            }
        }
    }

    /**
     * Commits any pending reorder first, so the listener learns the new order before positions are
     * used for removal. The bookmark is removed only when a listener exists and
     * shouldRemoveBookmark returns true.
     */
    public void deleteItem(int position) {
        if (pendingReorder) {
            commitReorder();
        }
        Bookmark bookmark = bookmarks.get(position);
        boolean canRemove = listener != null && listener.shouldRemoveBookmark(bookmark, position);
        if (canRemove) {
            bookmarks.remove(position);
            notifyItemRemoved(position);
        }
    }

    private static void applyAnimatedBackground(BookmarkViewHolder holder,
                                                ValueAnimator animator) {
        holder.itemView.setBackgroundColor((Integer) animator.getAnimatedValue());
    }

    /**
     * Resizes the container to the bitmap's pixel size and fades it in. Once its alpha reaches 1,
     * later binds with the same page and revision skip rendering.
     */
    private static void showPageImage(BookmarkViewHolder holder,
                                      Bitmap bitmap) throws Exception {
        // We have the final size now, so resize and show the image.
        holder.pageImageContainer.getLayoutParams().width = bitmap.getWidth();
        holder.pageImageContainer.getLayoutParams().height = bitmap.getHeight();
        holder.pageImage.setImageBitmap(bitmap);
        holder.pageImageContainer.animate().alpha(1f);
    }

    private static void hidePageImage(BookmarkViewHolder holder,
                                      Throwable t) throws Exception {
        // Collapses the container to 1 px high and hides the image, leaving the row without a
        // thumbnail.
        holder.pageImageContainer.getLayoutParams().height = 1;
        holder.pageImage.setVisibility(View.GONE);
    }

    /**
     * Keeps a reference to the caller's list and sorts it by the bookmarks' natural order, so
     * later moves and removals change that same list.
     */
    public void setBookmarks(List<Bookmark> bookmarks, BookmarkRenderer textProvider) {
        this.bookmarks = bookmarks;
        this.textProvider = textProvider;
        Collections.sort(this.bookmarks);
        notifyDataSetChanged();
    }

    /**
     * The secondary color is a light tint of the text color, and the arrow is tinted with the
     * selected color. For example, a selected color of 0xFF2196F3 gives a highlight color of
     * 0x402196F3. No notify call is made, so rows already bound keep their old colors until they
     * are rebound.
     */
    public void setColors(int textColor,
                          int selectedTextColor,
                          int backgroundColor,
                          int iconColor,
                          int iconResId) {
        this.textColor = textColor;
        this.secondaryTextColor = CommonUtils.getLightTint(textColor);
        this.selectedTextColor = selectedTextColor;
        this.highlightColor = Color.argb(64,
                Color.red(selectedTextColor),
                Color.green(selectedTextColor),
                Color.blue(selectedTextColor));
        this.backgroundColor = backgroundColor;
        this.iconResId = iconResId;
        this.iconColor = iconColor;
        Drawable rightArrowDrawable =
                ContextCompat.getDrawable(context, R.drawable.pspdf__arrow_right);
        arrowDrawable = CommonUtils.tintDrawable(rightArrowDrawable, selectedTextColor);
    }

    /**
     * Moves the item one step at a time with adjacent swaps, so the items in between keep their
     * order. For example, moving 0 to 3 swaps (0,1), (1,2) and (2,3), and the former items 1 to 3
     * end up at 0 to 2. The listener is not told until commitReorder.
     */
    public void moveItem(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(bookmarks, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(bookmarks, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
        pendingReorder = true;
    }

    /**
     * Acts only when the value changes. Showing the handles clears the pending flag without
     * notifying the listener, and hiding them commits any pending order.
     */
    public void setDragHandleVisible(boolean visible) {
        if (visible != dragHandleVisible) {
            dragHandleVisible = visible;
            notifyDataSetChanged();
            if (visible) {
                pendingReorder = false;
            } else if (pendingReorder) {
                commitReorder();
            }
        }
    }

    /**
     * Rebinds only that row; bindBookmark starts the flash when the row's adapter position equals
     * index.
     */
    public void highlightItem(int index) {
        this.highlightPosition = index;
        notifyItemChanged(index);
    }

    /**
     * Clears the flag even when there is no listener, then reports each bookmark with its
     * position. For example, three bookmarks give calls with indexes 0, 1 and 2.
     */
    private void commitReorder() {
        pendingReorder = false;
        if (listener != null) {
            for (int i = 0; i < bookmarks.size(); ++i) {
                listener.onBookmarkReordered(bookmarks.get(i), i);
            }
        }
    }
}
