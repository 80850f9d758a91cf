/*
 * Renders a flat list of SectionedListItem in a ListView: section items become plain headers and
 * entries become rows of one of two kinds. With forGroup true, each entry is a content group row
 * showing its name, an optional size and a current or delete icon; tapping delete purges that
 * group through Utility and marks the item deleted. With forGroup false, each entry is a checkbox
 * row. Its state is kept both on the entry and in the shared selected array, indexed by list
 * position. getView inflates a new view for every non-null item.
 */
package com.valnotix.adr.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnotix.adr.R;
import com.valnotix.adr.activities.AuthenticationActivity;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.ContentGroup;
import com.valnotix.adr.models.SectionedListEntry;
import com.valnotix.adr.models.SectionedListItem;
import com.valnotix.adr.models.SectionedListSection;
import com.valnotix.adr.util.CodeBlock;
import com.valnotix.adr.util.Utility;

import java.util.ArrayList;

public class SectionedListAdapter extends ArrayAdapter<SectionedListItem> {

    private Context context;
    private ArrayList<SectionedListItem> items;
    private LayoutInflater vi;
    private SectionedListCallBack callBack;
    /**
     * Chooses between the content group row and the checkbox row for entries.
     */
    boolean forGroup;
    /**
     * Layout inflated for entry rows; it must contain the views that the chosen mode looks up.
     */
    int resource;
    /**
     * One flag per list position, headers included, shared with the caller and written by the
     * checkbox listener.
     */
    boolean[] selected;

    interface SectionedListCallBack {
        void deleteData(ContentGroup group);
    }

    static class ViewHolder {
        protected TextView text;
        protected CheckBox checkbox;
    }

    public SectionedListAdapter(Context context, ArrayList<SectionedListItem> items, int resource, boolean forGroup, boolean[] selected) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.resource = resource;
        this.forGroup = forGroup;
        this.selected = selected;
    }

    /**
     * Leaves selected null, so this form only suits forGroup true, where the array is never read.
     */
    public SectionedListAdapter(Context context, ArrayList<SectionedListItem> items, int resource, boolean forGroup) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.resource = resource;
        this.forGroup = forGroup;
    }

    public ArrayList<SectionedListItem> getItems() {
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final SectionedListItem item = items.get(position);
        // A null item falls through and returns convertView as it was passed in.
        if (item != null) {
            if (item.isSection()) {
                SectionedListSection section = (SectionedListSection) item;
                convertView = vi.inflate(R.layout.sectioned_list_section, null);

                convertView.setOnClickListener(null);
                convertView.setOnLongClickListener(null);
                convertView.setLongClickable(false);

                final TextView sectionView = convertView.findViewById(R.id.list_item_section_text);
                sectionView.setText(section.getTitle());
            } else {
                final SectionedListEntry entry = (SectionedListEntry) item;
                View itemLayoutView = vi.inflate(resource, null);
                if (forGroup) {
                    TextView tvName = itemLayoutView.findViewById(R.id.tvName);
                    TextView tvSize = itemLayoutView.findViewById(R.id.tvSize);
                    final ImageView ivDelete = itemLayoutView.findViewById(R.id.ivDelete);
                    final ImageView ivCurrent = itemLayoutView.findViewById(R.id.ivCurrent);
                    ProgressBar pbProgress = itemLayoutView.findViewById(R.id.pbProgress);
                    itemLayoutView.setTag(entry.getContentGroup());
                    pbProgress.setVisibility(View.GONE);
                    if (tvName != null) {
                        tvName.setText(entry.getTitle());
                    }
                    // Size is filled in only when the showDataSize resource flag is set; otherwise
                    // the layout's own text stays.
                    if (tvSize != null && context.getResources().getBoolean(R.bool.showDataSize)) {
                        tvSize.setText(Utility.HumanReadableByteCount(entry.getSize(), false));
                    }


                    // For the group that Utility reports as current, showDelete picks the icon:
                    // true shows the current mark and hides delete, and false does the reverse.
                    if (Utility.GetCurrentContentGroup() != null && Utility.GetCurrentContentGroup().getId().equals(entry.getContentGroup().getId())) {
                        if (entry.showDelete) {
                            if (ivCurrent != null) {
                                ivCurrent.setVisibility(View.VISIBLE);
                            }
                            if (ivDelete != null) {
                                ivDelete.setVisibility(View.GONE);
                            }
                        } else {
                            if (ivCurrent != null) {
                                ivCurrent.setVisibility(View.GONE);
                            }
                            if (ivDelete != null) {
                                ivDelete.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // For any other group, a selected item shows the current mark and a
                        // deleted one hides both icons. Otherwise the current mark is hidden and
                        // delete keeps its layout visibility. After that, delete is hidden
                        // whenever showDelete is false.
                        if (item.isSelected()) {
                            if (ivCurrent != null) {
                                ivCurrent.setVisibility(View.VISIBLE);
                            }
                            if (ivDelete != null) {
                                ivDelete.setVisibility(View.GONE);
                            }
                        } else if (item.isDeleted()) {
                            if (ivCurrent != null) {
                                ivCurrent.setVisibility(View.GONE);
                            }
                            if (ivDelete != null) {
                                ivDelete.setVisibility(View.GONE);
                            }
                        } else {
                            if (ivCurrent != null) {
                                ivCurrent.setVisibility(View.GONE);
                            }
                        }

                        if (ivDelete != null && !entry.showDelete) {
                            ivDelete.setVisibility(View.GONE);
                        }
                    }
                    if (ivDelete != null) {
                        // Inside AuthenticationActivity the delete icon is hidden whatever the
                        // state above chose.
                        if (context.getClass() == AuthenticationActivity.class) {
                            ivDelete.setVisibility(View.GONE);
                        }
                        ivDelete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Both icons are hidden at once. The group is looked up again by
                                // id from DatabaseManager and purged asynchronously with an empty
                                // completion block. The item is then marked deleted, so later
                                // redraws hide both icons through the isDeleted branch, unless it
                                // is the current group.
                                ivDelete.setVisibility(View.GONE);
                                if (ivCurrent != null) {
                                    ivCurrent.setVisibility(View.GONE);
                                }
                                Utility.PurgeContentGroupAsync(DatabaseManager.getInstance().getContentGroup(entry.getContentGroup().getId()), new CodeBlock() {
                                    @Override
                                    public void execute() {

                                    }
                                });
                                item.setDeleted(true);
                            }
                        });
                    }
                } else {
                    // the row is always freshly inflated, so its holder is built from it
                    ViewHolder viewHolder = new ViewHolder();
                    TextView text = itemLayoutView.findViewById(R.id.checkbox_text);
                    text.setText(entry.getTitle());
                    CheckBox checkBox = itemLayoutView.findViewById(R.id.checkbox_box);
                    // The checkbox starts from the selected array at this position, and the entry
                    // is set to that same value.
                    checkBox.setChecked(selected[position]);
                    entry.setSelected(selected[position]);
                    viewHolder.text = text;
                    viewHolder.checkbox = checkBox;
                    viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // The position comes from the checkbox tag. Toggles update the entry
                            // in items and the selected array.
                            int getPosition = (Integer) buttonView.getTag();
                            ((SectionedListEntry) items.get(getPosition)).setSelected(buttonView.isChecked());
                            selected[getPosition] = buttonView.isChecked();
                        }
                    });
                    itemLayoutView.setTag(viewHolder);
                    // Set on every bind so the listener reads this row's position; without it, the
                    // listener's cast would unbox a null tag and throw on the first toggle.
                    viewHolder.checkbox.setTag(position); // This line is important.
                    viewHolder.text.setText(entry.getTitle());
                    // Both calls repeat values already applied above, so the checkbox does not
                    // change and its listener does not fire.
                    viewHolder.checkbox.setChecked(entry.isSelected());
                }
                convertView = itemLayoutView;
            }
        }
        return convertView;
    }


}
