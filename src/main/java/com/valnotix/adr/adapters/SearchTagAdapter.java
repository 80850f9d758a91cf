/*
 * Shows tags in rows of a RecyclerView, each row a wrapping flow of coloured chips built in code,
 * with an optional first row of currently selected tags. The caller passes a list of rows, each a
 * list of Tag, and a click listener. onBindViewHolder fills one row's FlowLayout through buildTag,
 * and each chip reports its Tag back through RecyclerViewTagClicked. When selectedTags is true,
 * row 0 counts as the selected row: it hides the type label and puts a clear icon on each chip.
 * setTagList swaps in new rows and redraws them all.
 */
package com.valnotix.adr.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.nex3z.flowlayout.FlowLayout;
import com.valnotix.adr.R;
import com.valnotix.adr.db.models.Tag;
import com.valnotix.adr.util.Utility;
import com.valnotix.adr.views.TextViewWithFont;

import java.util.List;

public class SearchTagAdapter extends RecyclerView.Adapter<SearchTagAdapter.ViewHolder> {
    /**
     * One entry per row; each inner list holds that row's tags, and the first tag's type labels
     * the row.
     */
    private List<List<Tag>> data;
    /**
     * When true, row 0 holds the selected tags rather than a group of one type.
     */
    private boolean selectedTags;
    private final RecyclerViewTagClicked listener;
    private final Context context;
    private boolean showCloseButton = false;
    private int position;
    private ViewGroup parent;

    // data is passed into the constructor
    public SearchTagAdapter(Context context, RecyclerViewTagClicked listener, List<List<Tag>> TagList, boolean selectedTags) {
        this.context = context;
        this.listener = listener;
        this.data = TagList;
        this.selectedTags = selectedTags;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.parent = parent;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_item, parent, false);
        return new ViewHolder(view, parent);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        this.position = position;

        List<Tag> tagList = this.data.get(position);

        // Row 0 in selected mode gets no type label and gets chips with a clear icon. Any other
        // row reads its label from its first tag, so such a row must not be empty.
        if (position == 0 && selectedTags) {
            showCloseButton = true;
            holder.tagType.setVisibility(View.GONE);
        } else {
            holder.tagType.setVisibility(View.VISIBLE);
            holder.tagType.setText(tagList.get(0).getType());
            showCloseButton = false;
        }
        // Chips are rebuilt on every bind from the current data, and the old ones are cleared
        // first, so a rebind adds no duplicates.
        holder.flow.removeAllViews();
        holder.tagsAdded = false;
        if (!holder.tagsAdded) {
            for (Tag tagItem : tagList) {
                final TextViewWithFont tagView = buildTag(tagItem.getName(), tagItem.getColor(), tagItem.getId(), showCloseButton, holder);
                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The chip's tag holds the id, boxed as a Long by buildTag. The row's tags
                        // are scanned for that id; if none match, null is passed on, and with
                        // duplicate ids the last match wins.
                        Long tagViewTag = (Long) tagView.getTag();
                        Tag theTag = null;
                        for (Tag t : SearchTagAdapter.this.data.get(position)) {
                            if (t.getId() == tagViewTag.longValue()) {
                                theTag = t;
                            }
                        }
                        // The third argument is false for chips in the selected row and true for
                        // every other chip.
                        if (position == 0 && selectedTags) {
                            listener.recyclerViewTagClicked(position, theTag, false);
                        } else {
                            listener.recyclerViewTagClicked(position, theTag, true);
                        }
                    }
                });
                holder.flow.addView(tagView);
            }
            holder.tagsAdded = true;
        }
    }

    private TextViewWithFont buildTag(String label, String themeColor, long id, boolean showClose, ViewHolder holder) {
        TextViewWithFont tv = new TextViewWithFont(context);
        tv.setText(label);
        // The id is kept on the view so the click handler can find the Tag again.
        tv.setTag(id);
        tv.setTextColor(context.getResources().getColor(R.color.searchTagTextColor));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTypeface(null, Typeface.BOLD);
        // Padding is 16 dp at the sides and 8 dp at top and bottom, converted to pixels for this
        // device; the margins below are raw pixels.
        int horizontalPadding = Utility.dpToPx(context, 16);
        int verticalPadding = Utility.dpToPx(context, 8);
        tv.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        if (showClose) {
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clear_white_24dp, 0);
        }
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lparams.setMargins(10, 10, 10, 10);
        tv.setLayoutParams(lparams);
        // The background is recoloured by casting it to GradientDrawable, so tag_item_border must
        // inflate to one. themeColor must be a string Color.parseColor accepts, such as the
        // #RRGGBB form, or it throws.
        tv.setBackgroundResource(R.drawable.tag_item_border);
        ((GradientDrawable) tv.getBackground()).setColor(Color.parseColor(themeColor));
        return tv;
    }


    // total number of rows
    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Only stores the flag; rows change at their next bind, for example after setTagList.
     */
    public void setSelectedTags(boolean selectedTags) {
        this.selectedTags = selectedTags;
    }

    public void setTagList(List<List<Tag>> TagList) {
        this.data = TagList;
        notifyDataSetChanged();
    }

    public interface RecyclerViewTagClicked {
        void recyclerViewTagClicked(int position, Tag tag, boolean close);
    }

    /**
     * Ids are the row positions, so a row's id changes when rows shift.
     */
    @Override
    public long getItemId(final int position) {
        return position;
    }

    /**
     * Returning the position gives every row its own view type.
     */
    @Override
    public int getItemViewType(final int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextViewWithFont tagType;
        private boolean tagsAdded = false;
        private final FlowLayout flow;

        ViewHolder(View itemView, ViewGroup parent) {
            super(itemView);
            itemView.setOnClickListener(this);
            tagType = itemView.findViewById(R.id.tvTagType);
            flow = itemView.findViewById(R.id.flow);
        }

        @Override
        public void onClick(View view) {

        }
    }
}
