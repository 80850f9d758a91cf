/*
 * Shows console messages as text rows in a list. updateDataSet replaces the whole list and redraws
 * it. Each row is inflated from the layout id given to the constructor and shows the message in
 * its logStatement TextView, and row ids are simply positions.
 */
package com.valnotix.adr.widgets;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnotix.adr.R;
import com.valnotix.adr.views.ConsoleMessageListItem;

import java.util.ArrayList;

public class ConsoleLogSlideAdapter extends BaseAdapter   {
	
	Activity activity;
	private ArrayList<ConsoleMessageListItem> data;
	/**
	 * Per instance, so each adapter uses the inflater of its own Activity.
	 */
	private LayoutInflater inflater = null;
	private int menu_drawer_listitem;

	public ConsoleLogSlideAdapter(Activity a, ArrayList<ConsoleMessageListItem> main_menu_list_data,int grid_item) {
		menu_drawer_listitem = grid_item;
		activity = a;
		data = main_menu_list_data;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	public void updateDataSet(ArrayList<ConsoleMessageListItem> consoleMessageListItems) {
		data = consoleMessageListItems;
		notifyDataSetChanged();
	}

	public int getCount() {
		return data.size();
	}

	public ConsoleMessageListItem getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;

		// A new row is inflated every time, replacing convertView, so the layout must contain
		// logStatement.
		vi = inflater.inflate(menu_drawer_listitem, null);

		TextView logs = (TextView) vi.findViewById(R.id.logStatement);
		
		logs.setText(data.get(position).getMessage());
		
		return vi;
	}
}
