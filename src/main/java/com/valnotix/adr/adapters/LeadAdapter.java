/*
 * Exposes a list of CategoryListItem objects to an adapter view; each item's id is its position.
 * getView builds no row of its own and returns the view passed in for reuse unchanged. The
 * inflater and themeColor are stored but no method here reads them.
 */
package com.valnotix.adr.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valnotix.adr.models.CategoryListItem;

import java.util.List;

public class LeadAdapter extends BaseAdapter {
    private final List<CategoryListItem> data;

    private final String themeColor;
    private final Activity activity;

    private final LayoutInflater inflater;

    public LeadAdapter(Activity activity, List<CategoryListItem> data, String themeColor) {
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
    public CategoryListItem getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
