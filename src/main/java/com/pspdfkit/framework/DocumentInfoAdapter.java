/*
 * Shows groups of document info entries as list rows, keeping every group in one list and the
 * groups actually displayed in a filtered second list. Each notifyDataSetChanged call rebuilds the
 * displayed list from the full one, so setItems, setStyle and the editing toggles all pass through
 * it before the list redraws. Outside editing, empty entries and all-empty groups are hidden;
 * while editing, everything is shown and editable fields are enabled.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.pspdfkit.R;
import com.pspdfkit.framework.utilities.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the list of document info groups.
 */
public class DocumentInfoAdapter extends ArrayAdapter implements DocumentInfoListAdapter {

    private List<ChangeInfo> allItems = new ArrayList<>();
    /**
     * Always a subset of allItems in the same order, rebuilt only by notifyDataSetChanged; count,
     * item and view lookups use this list, not allItems.
     */
    private List<ChangeInfo> visibleItems = new ArrayList<>();

    private boolean editing = false;
    private DocumentInfoStyle style;

    public DocumentInfoAdapter(Context context) {
        super(context, 0);
        style = new DocumentInfoStyle(context);
    }

    /**
     * Set a new style.
     *
     * @param style the new style.
     */
    public void setStyle(DocumentInfoStyle style) {
        this.style = style;
        notifyDataSetChanged();
    }

    @Override
    public void startEditing() {
        this.editing = true;
        notifyDataSetChanged();
    }

    @Override
    public boolean isEditing() {
        return editing;
    }

    @Override
    public int getCount() {
        return visibleItems.size();
    }

    @Override
    public Object getItem(int position) {
        return visibleItems.get(position);
    }

    @Override
    public List<ChangeInfo> getItems() {
        // Return a copy of the list:
        return new ArrayList<>(allItems);
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A new row is inflated on every call, so no entry views are left over from an earlier
        // position.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pspdf__document_info_group, parent, false);

        ChangeInfo changeInfo = visibleItems.get(position);

        if (!allItems.isEmpty() && changeInfo != null) {
            ChangeInfo.ChangeType cType = changeInfo.getType();

            // The group's count is set to the style's icon for its type, and getCount() below
            // supplies that value as the drawable resource to tint.
            if (cType == ChangeInfo.ChangeType.SIZE) {
                changeInfo.setCount(style.sizeIcon);
            } else if (cType == ChangeInfo.ChangeType.CHANGES) {
                changeInfo.setCount(style.changesIcon);
            } else {
                changeInfo.setCount(style.defaultIcon);
            }

            TextView title = view.findViewById(R.id.pspdf__document_info_group_title);
            if (title != null) {
                title.setText(changeInfo.getLabel());
                title.setTextColor(style.groupTitleColor);
            }
            ImageView image = view.findViewById(R.id.pspdf__document_info_group_icon);
            if (image != null) {
                image.setImageDrawable(CommonUtils.tintDrawable(ContextCompat.getDrawable(getContext(), changeInfo.getCount()), style.groupIconColor));
            }

            LinearLayout contentLayout = view.findViewById(R.id.pspdf__document_info_group_content_layout);
            for (DocumentInfoItem item : changeInfo.getItems()) {

                // Outside editing, entries without a value get no row at all; while editing they
                // are shown so they can be filled in.
                if (!editing && TextUtils.isEmpty(item.getValue())) {
                    continue;
                }

                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.pspdf__document_info_item, parent, false);
                TextView key = itemView.findViewById(R.id.pspdf__document_info_item_title);
                key.setText(item.getKey());
                key.setTextColor(style.itemTitleColor);

                EditText editText = itemView.findViewById(R.id.pspdf__document_info_item_label);
                editText.setEnabled(editing && item.isEditable());
                // Each new field gets its own watcher bound to its entry, added before setText, so
                // the watcher also receives the initial value.
                editText.addTextChangedListener(new DocumentInfoTextWatcher(this, item));
                editText.setText(item.getValue());
                editText.setTextColor(style.itemValueColor);
                editText.setHint(item.isEditable() ? getContext().getString(R.string.pspdf__document_info_not_set) : "-");
                editText.setHintTextColor(style.itemHintColor);

                contentLayout.addView(itemView);
            }
        }

        return view;
    }

    @Override
    public void notifyDataSetChanged() {

        // Hide groups whose items are all empty, unless editing.
        visibleItems.clear();
        for (ChangeInfo info : allItems) {
            // Worked example: when not editing, a group with values "" and "Bob" starts with
            // hide=true, stays true after "", turns false after "Bob" and is shown; a group with
            // no entries keeps hide=true and is dropped; while editing, hide starts false and
            // every group is kept.
            boolean hide = !editing;
            for (DocumentInfoItem item : info.getItems()) {
                hide &= TextUtils.isEmpty(item.getValue());
            }
            if (!hide) {
                visibleItems.add(info);
            }
        }
        super.notifyDataSetChanged();
    }

    @Override
    public void setItems(List<ChangeInfo> items) {
        // The incoming list is copied, so later changes to the caller's list do not reach the
        // adapter until setItems is called again.
        allItems.clear();
        allItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void stopEditing() {
        editing = false;
        notifyDataSetChanged();
    }
}
