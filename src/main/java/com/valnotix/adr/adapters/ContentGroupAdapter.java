/*
 * Lists content groups as rows with a name, a marker for the current group and, for other groups,
 * a delete icon. The current group is the one whose id equals the id of
 * Utility.GetCurrentContentGroup(). It shows the marker and never the delete icon. Other groups
 * show the delete icon only when lastDownload is non-zero. Delete purges the group asynchronously.
 * Its callback then sets lastDownload to 0, saves it through DatabaseManager and refreshes the
 * list, which hides the icon.
 */
package com.valnotix.adr.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnotix.adr.R;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.ContentGroup;
import com.valnotix.adr.util.CodeBlock;
import com.valnotix.adr.util.Utility;

import java.util.List;

public class ContentGroupAdapter extends BaseAdapter {
    private final List<ContentGroup> data;

    private final String themeColor;
    private final Activity activity;

    private final LayoutInflater inflater;

    public ContentGroupAdapter(Activity activity, List<ContentGroup> data, String themeColor) {
        this.activity = activity;
        this.data = data;
        this.inflater = (LayoutInflater) this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.themeColor = themeColor;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ContentGroup getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are reused, so every branch below sets visibility explicitly to clear state left
        // from the previous group.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.content_group_list_item, null);
        }
        

        TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
        TextView tvSize = (TextView) convertView.findViewById(R.id.tvSize);
        final ImageView ivCurrent = (ImageView) convertView.findViewById(R.id.ivCurrent);
        final ImageView ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);

        final ContentGroup group = data.get(position);
        if (tvName != null) {
            tvName.setText(group.getName());
        }

        // Ids are compared with equals, and the current group is fetched again for each row.
        if(Utility.GetCurrentContentGroup().getId().equals(group.getId()))
        {
            if(ivDelete != null)
                ivDelete.setVisibility(View.GONE);
            if(ivCurrent != null)
                ivCurrent.setVisibility(View.VISIBLE);
        }
        else {
            if(ivCurrent != null) ivCurrent.setVisibility(View.GONE);

            // A lastDownload of 0 means nothing is stored locally, so there is nothing to delete.
            if(ivDelete != null && group.getLastDownload() == 0)
                ivDelete.setVisibility(View.GONE);
            else {
                ivDelete.setVisibility(View.VISIBLE);
                // Keeping the icon non-focusable leaves the list row itself able to receive item
                // clicks.
                ivDelete.setFocusable(false);
                // The listener is replaced on each bind so that it captures the group now shown in
                // this recycled row.
                ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utility.PurgeContentGroupAsync(group, new CodeBlock() {
                            @Override
                            public void execute() {
                                // Resetting to 0 and saving makes the next getView take the
                                // hidden-icon branch.
                                group.setLastDownload(0l);
                                DatabaseManager.getInstance().updateContentGroup(group);
                                ContentGroupAdapter.this.notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
        }

        return convertView;
    }
}
