/*
 * Supplies grid tiles in one of two modes fixed by the constructor. Category mode draws
 * CategoryListItem entries with their own text and colors; agenda mode draws Agenda titles with
 * colors taken from resources. isAgenda decides which list getCount and getView read, and each
 * mode has its own setter and getItem. getView inflates a new tile on every call and shows or
 * hides its parts according to boolean resources and the session's downloadable-categories flag.
 */
package com.valnotix.adr.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.valnotix.adr.R;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.Agenda;
import com.valnotix.adr.models.CategoryListItem;

import java.util.ArrayList;
import java.util.List;

public class CategoryGridViewAdapter extends BaseAdapter {
	/**
	 * Set only by the category constructor and setCategoryItems; it stays null in agenda mode, and
	 * agendaItems stays null in category mode.
	 */
	private List<CategoryListItem> items;
	private List<Agenda> agendaItems;
	private final Activity activity;
	private final LayoutInflater inflater;
	private final int resource;
	private boolean isAgenda;
	
	public CategoryGridViewAdapter(FragmentActivity act, List<CategoryListItem> its, int resourceId) {
		activity = act;
		items = its;
		resource = resourceId;
		inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		isAgenda = false;
	}

	public CategoryGridViewAdapter(FragmentActivity act, List<Agenda> agendaItems, int resource, boolean isAgenda) {
		this.activity = act;
		this.agendaItems = agendaItems;
		this.resource = resource;
		this.inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.isAgenda = isAgenda;
	}
	
	public void setCategoryItems(ArrayList<CategoryListItem> categories) {
		items = categories;
		
		notifyDataSetChanged();
	}


	public void setAgendaItemsItems(List<Agenda> agendas) {
		agendaItems = agendas;
		
		notifyDataSetChanged();
	}
	 
	@Override
	public int getCount() {
		// Counts whichever list belongs to the mode, so a null list for that mode throws here.
		if(!isAgenda) 
			return items.size();
		
		return agendaItems.size();
	}

	@Override
	public CategoryListItem getItem(int position) {
		// Category mode only; in agenda mode use getItem(position, true).
		return items.get(position);
	}

	public Agenda getItem(int position, boolean isAgenda) {
		// The boolean only selects this overload and is not read.
		return agendaItems.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call, and convertView is not reused.
		View viewRow = inflater.inflate(resource, null);
		ImageView ivThumb = null;
		ImageView ivRightBorder = null;
		String displayCategoryText = "";
		String displayCategoryTextColor = "";
		String displayCategoryBackgroundColor = ""; 

		if(!isAgenda) {
			CategoryListItem item = items.get(position);
			displayCategoryText = item.text;
			displayCategoryTextColor =  item.textColor;
			displayCategoryBackgroundColor = item.backgroundColor;
		} 
		else {
			displayCategoryText = agendaItems.get(position).getTitle();
			// Color.parseColor expects a "#AARRGGBB" string
			displayCategoryTextColor = String.format("#%08X", activity.getResources().getColor(R.color.agendaGridCategoryTextColor));
			displayCategoryBackgroundColor = String.format("#%08X", activity.getResources().getColor(R.color.transparent));
		}

		TextView tvSizeText = (TextView) viewRow.findViewById(R.id.tvSizeText);

		TextView textCategoryText = null;
		// Each optional view is looked up only when its resource flag is true; otherwise it stays
		// null and is skipped below.
		if(activity.getResources().getBoolean(R.bool.homeCategory_showText)) {
			textCategoryText = (TextView) viewRow.findViewById(R.id.tvCategoryText);
		}

		if(activity.getResources().getBoolean(R.bool.homeCategory_showRightBorder)) {
			ivRightBorder = (ImageView) viewRow.findViewById(R.id.ivRightBorder);
		}

		if(activity.getResources().getBoolean(R.bool.homeCategory_showThumb)) {
			ivThumb = (ImageView) viewRow.findViewById(R.id.ivThumb);
		}

		ImageView ivArrow = null;
		if(activity.getResources().getBoolean(R.bool.homeCategory_showArrow)) {
			ivArrow = (ImageView) viewRow.findViewById(R.id.ivArrow);
		}

		// When the session has downloadable categories the layout must contain ivDownloaded;
		// otherwise it is hidden only if it exists.
		if(DatabaseManager.getInstance().getSession().isDownloadableCategories()) {
			ImageView ivDownloaded = (ImageView) viewRow.findViewById(R.id.ivDownloaded);
			ivDownloaded.setVisibility(View.VISIBLE);
		} 
		else {
			if(viewRow.findViewById(R.id.ivDownloaded) != null) {
				ImageView ivDownloaded = (ImageView) viewRow.findViewById(R.id.ivDownloaded);
				ivDownloaded.setVisibility(View.GONE);
			}
		}

		if (ivRightBorder != null) {
			ivRightBorder.setVisibility(View.GONE);
		}

		if (ivArrow != null) {
			if(!activity.getResources().getBoolean(R.bool.showCategoryArrow)) {
				ivArrow.setVisibility(View.GONE);
			}
		}
		
		if(textCategoryText != null) {

			textCategoryText.setText(displayCategoryText);
			// Colors are applied only when useMultipleColorsForCategories is true;
			// Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
			// category colors must be valid or null.
			if(activity.getResources().getBoolean(R.bool.useMultipleColorsForCategories)) { 
				if (displayCategoryTextColor != null) {
					textCategoryText.setTextColor(Color.parseColor(displayCategoryTextColor));
				}

				if (displayCategoryBackgroundColor != null) {
					viewRow.setBackgroundColor(Color.parseColor(displayCategoryBackgroundColor));
				}
			}
 
		}

		return viewRow;
	}
}
