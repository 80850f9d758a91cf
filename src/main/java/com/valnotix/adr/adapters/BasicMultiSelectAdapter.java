/*
 * Shows LeadFieldOption choices in a RecyclerView as a flat list of option rows and String header
 * rows. The constructor flattens the options into fullOptions. Options with no parent come first,
 * and then each parent id contributes its title, looked up in DatabaseManager, followed by its
 * children. getItemViewType tells the two row kinds apart by whether the element is a String.
 * Tapping an option adds it to or removes it from selected_options, which is the caller's own list
 * changed in place and returned by getSelectedItems.
 */
package com.valnotix.adr.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valnotix.adr.R;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.LeadFieldOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BasicMultiSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final BasicMultiSelectListener listener;
    private Context context;
    private static final int HEADER = 0;
    private static final int OTHER = 1;

    private static final Boolean isSectioned = true;

    /**
     * Mixed list of String headers and LeadFieldOption rows. It is filled as a side effect of
     * createFullOptionMap, and its order is the order shown on screen.
     */
    private final List<Object> fullOptions = new ArrayList<>();
    /**
     * Maps each parent option id to its child options, in input order.
     */
    private final HashMap<String, ArrayList<LeadFieldOption>> fullOptionMap;
    private final List<LeadFieldOption> available_options;
    /**
     * The same list object the caller passed in, so selection changes are visible to the caller
     * without calling getSelectedItems.
     */
    private final ArrayList<LeadFieldOption> selected_options;

    private ViewGroup parent;



    public BasicMultiSelectAdapter(Context context, ArrayList<LeadFieldOption> availableOptions, ArrayList<LeadFieldOption> selectedOptions, BasicMultiSelectListener listener) {
        this.listener = listener;
        this.context = context;
        this.available_options = availableOptions;
        this.selected_options = selectedOptions;
        // Field initialisers run before this body, so fullOptions already exists when
        // createFullOptionMap adds to it.
        this.fullOptionMap = createFullOptionMap(availableOptions);
    }

    private HashMap<String, ArrayList<LeadFieldOption>> createFullOptionMap(ArrayList<LeadFieldOption> available_options) {
        HashMap<String, ArrayList<LeadFieldOption>> optionMap = new HashMap<>();
        // options without a parent go straight into the full list,
        // the others are grouped by parent id
        for (LeadFieldOption option : available_options) {
            // check to see if parent exists
            if (option.getParent_formfield_option_id() == null || option.getParent_formfield_option_id().equals("0")) {
                // A null parent id or "0" marks a top-level option, which is listed straight away
                // without a header.
                fullOptions.add(option);
                continue;
            }

            // add it to the hashmap
            if (optionMap.containsKey(option.getParent_formfield_option_id())) {
                // The first child of a parent creates that parent's list; later children are
                // appended to it.
                ArrayList<LeadFieldOption> newFieldOptionList = optionMap.get(option.getParent_formfield_option_id());
                newFieldOptionList.add(option);
                optionMap.put(option.getParent_formfield_option_id(), newFieldOptionList);
            } else {
                ArrayList<LeadFieldOption> newFieldOptionList = new ArrayList<>();
                newFieldOptionList.add(option);
                optionMap.put(option.getParent_formfield_option_id(), newFieldOptionList);
            }
        }

        // Iterate HashMap
        for (Map.Entry<String, ArrayList<LeadFieldOption>> pair : optionMap.entrySet()) {
            // get title of item
            LeadFieldOption parentItem = DatabaseManager.getInstance().getLeadFieldOption(pair.getKey());
            // Each parent id must resolve to a stored option, otherwise getName throws
            // NullPointerException here.
            String parentTitle = parentItem.getName();
            // add the headers
            fullOptions.add(parentTitle);
            // add the options
            fullOptions.addAll(pair.getValue());
        }

        // Groups are added in HashMap iteration order, which is unspecified. For example, A with
        // no parent and B and C with parent "7" give [A, title of 7, B, C], but several parents
        // may appear in any order.
        return optionMap;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        this.parent = parent;
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.multi_select_item, parent, false);
        // Header rows get their own layout; every other row uses the multi_select_item layout.
        if (viewType == HEADER) {
            View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_view, parent, false);
            return new ViewHolderHeader(headerView, parent);
        }
        return new ViewHolderItem(itemView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        // Only header titles are stored as Strings, so the element's class alone decides the row
        // type.
        if (fullOptions.get(position) instanceof String) return HEADER;
        return OTHER;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        if (viewHolder instanceof ViewHolderItem) {
            final LeadFieldOption option = (LeadFieldOption) fullOptions.get(position);
            ViewHolderItem holder_new = ((ViewHolderItem) viewHolder);
            // now bind Views
            holder_new.text.setText(option.getName());
            // show check if selected
            if (selected_options.contains(option)) {
                // contains relies on LeadFieldOption equality, so the check mark shows for any
                // selected object equal to this option.
                holder_new.image.setVisibility(View.VISIBLE);
            } else {
                holder_new.image.setVisibility(View.GONE);
            }
            // now bind onclick
            holder_new.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles membership: a first tap adds the option and a second tap removes it.
                    if (!selected_options.contains(option)) {
                        selected_options.add(option);
                    } else {
                        // remove the element
                        selected_options.remove(option);
                    }
                    // Rebinds only the tapped row, so its check-mark visibility is recomputed from
                    // selected_options.
                    notifyItemChanged(position);
                }
            });
        }
        // Header rows only set their title; they have no click handling.
        if (viewHolder instanceof ViewHolderHeader) {
            ViewHolderHeader holder_header = ((ViewHolderHeader) viewHolder);
            String headerTitle = (String) fullOptions.get(position);
            holder_header.headerText.setText(headerTitle);
        }
    }

    @Override
    public int getItemCount() {
        return fullOptions.size();
    }

    /**
     * Returns the live list rather than a copy.
     */
    public ArrayList<LeadFieldOption> getSelectedItems() {
        return selected_options;
    }

    // ViewHolder for normal objects
    public class ViewHolderItem extends RecyclerView.ViewHolder {
        public TextView text;
        public ImageView image;

        /**
         * The parent argument is not used by this holder.
         */
        ViewHolderItem(View itemView, ViewGroup parent) {
            super(itemView);
            this.text = (TextView) itemView.findViewById(R.id.textView);
            this.image = itemView.findViewById(R.id.image);
        }
    }

    // ViewHolder for Headers
    public class ViewHolderHeader extends RecyclerView.ViewHolder {
        public TextView headerText;

        /**
         * Holds only the title view for a section header.
         */
        ViewHolderHeader(View itemView, ViewGroup parent) {
            super(itemView);
            this.headerText = (TextView) itemView.findViewById(R.id.header);
        }
    }
}
