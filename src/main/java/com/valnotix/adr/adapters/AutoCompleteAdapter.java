/*
 * Feeds an auto-complete view with strings and filters them by case-insensitive substring match.
 * getCount and getItem read fullList, which is the list currently shown. mOriginalValues is the
 * list the filter searches. The filter builds its matches in performFiltering, and publishResults
 * swaps them into fullList and notifies the view.
 */
package com.valnotix.adr.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteAdapter extends ArrayAdapter<String> implements Filterable
{
    private ArrayList<String> fullList;
    private ArrayList<String> mOriginalValues; // Original Values
    private AutoCompleteAdapter.ArrayFilter mFilter;

    public AutoCompleteAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
        // The cast requires the caller to pass an ArrayList; any other List implementation throws
        // ClassCastException.
        fullList = (ArrayList<String>) objects;
        // The copy keeps the unfiltered items separate from fullList, which the filter later
        // replaces.
        mOriginalValues = new ArrayList<>(fullList);
    }

    @Override
    public int getCount() {
        return fullList.size();
    }

    @Override
    public String getItem(int position) {
        return (position < fullList.size()) ? fullList.get(position) : mOriginalValues.get(position);
    }

    public void setItems(ArrayList<String> items) {
        fullList = items;
        mOriginalValues = items;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    @Override
    public android.widget.Filter getFilter()
    {
        // Created lazily and reused, so every call returns the same filter instance.
        if (mFilter == null)
            mFilter = new AutoCompleteAdapter.ArrayFilter();

        return mFilter;
    }

    /**
     * <p>An array filter keeps only the items that contain the supplied
     * text, ignoring case. An empty text keeps all original items.</p>
     */
    private class ArrayFilter extends android.widget.Filter
    {
        /**
         * Runs off the UI thread, as Filter does by design, and only reads mOriginalValues.
         */
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // Empty or null text returns the unfiltered list itself, so clearing the field shows
            // every item again.
            if (TextUtils.isEmpty(prefix)) {
                ArrayList<String> list = mOriginalValues;
                results.values = list;
                results.count = list.size();
            }else {
                String prefixString = String.valueOf(prefix);
                ArrayList<String> values = mOriginalValues;
                ArrayList<String> newValues = new ArrayList<String>();

                for (String value : values) {
                    // Matches anywhere in the string, not only at the start: typing "APP" keeps
                    // "Snapple" because both sides are lower-cased.
                    if (value.toLowerCase().contains(prefixString.toLowerCase())) {
                        newValues.add(value);
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Called on the UI thread; swapping the reference and notifying makes getCount and
            // getItem reflect the new matches.
            fullList = (ArrayList<String>) results.values;
            notifyDataSetChanged();
        }
    }
}
