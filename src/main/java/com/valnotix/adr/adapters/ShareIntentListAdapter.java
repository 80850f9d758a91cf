/*
 * Builds each share-target row by reusing or inflating the given layout, then filling its label
 * and icon from the item's ResolveInfo through the activity's PackageManager.
 */
package com.valnotix.adr.adapters;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnotix.adr.R;

/**
 * Lists the apps a share can go to (ResolveInfo items) in the given row layout, each with its
 * icon (R.id.icon) and its name (R.id.text).
 */
public class ShareIntentListAdapter extends ArrayAdapter<Object> {
    private final Activity context;
    private final int layoutId;

    public ShareIntentListAdapter(Activity context, int layoutId, Object[] items) {
        super(context, layoutId, items);
        this.context = context;
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // attachToRoot false keeps the parent's layout params but leaves adding the row to the
        // list.
        View row = convertView != null ? convertView : context.getLayoutInflater().inflate(layoutId, parent, false);
        // Every item must be a ResolveInfo, and the Object array does not enforce this.
        ResolveInfo info = (ResolveInfo) getItem(position);
        PackageManager pm = context.getPackageManager();
        ((TextView) row.findViewById(R.id.text)).setText(info.activityInfo.applicationInfo.loadLabel(pm));
        ((ImageView) row.findViewById(R.id.icon)).setImageDrawable(info.loadIcon(pm));
        return row;
    }
}
