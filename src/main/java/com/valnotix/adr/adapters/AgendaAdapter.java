/*
 * Builds list rows for Agenda entries by inflating the layout resource passed in as `category` and
 * then setting up whichever child views that layout contains, each found by id and used only if
 * present. Each row shows the entry title. The header and thumbnail are hidden, and the footer is
 * shown only on the last row. The arrow and delete icons follow the public isEditMode flag. When
 * the useMultipleColorsForCategories resource is true, the background, text and arrow colours are
 * picked by position from two string-array resources. Changes made through setAgendas or
 * isEditMode only appear after the caller refreshes the list.
 */
package com.valnotix.adr.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnotix.adr.R;
import com.valnotix.adr.db.models.Agenda;
import com.valnotix.adr.util.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AgendaAdapter extends BaseAdapter
{
	private static final String TAG = "appdataroom";
	private final Activity activity;
	private final LayoutInflater inflater;
	private final String themeColor;
	private final Boolean isSmall;
    /**
     * Loaded only when useMultipleColorsForCategories is true and left null otherwise; getView
     * reads both lists only under that same flag.
     */
    List<String> categoryColors;
    List<String> categoryTextColors;
	public boolean isEditMode;
	private ArrayList<Agenda> data;
	/**
	 * Layout resource id inflated for each new row, despite the field name.
	 */
	private int category = 0;
	
	/**
	 * Replaces the backing list reference without calling notifyDataSetChanged, so the caller must
	 * refresh the list.
	 */
	public void setAgendas(ArrayList<Agenda> agendas)
    {
    	this.data = agendas;
    }

	public AgendaAdapter(Activity a, 
			ArrayList<Agenda> d, 
			String themeColor, 
			int category,
			Boolean small)
	{
		activity = a;
    	data = d;
    	inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	this.themeColor = themeColor;
		isSmall = small;
		this.category = category;
		isEditMode = false;
		
		// The colour arrays are read once here rather than on every getView call.
		if(activity.getResources().getBoolean(R.bool.useMultipleColorsForCategories))
		{
	        categoryColors = Arrays.asList(activity.getResources().getStringArray(R.array.categoryColors));
	        categoryTextColors = Arrays.asList(activity.getResources().getStringArray(R.array.categoryTextColors));
		}
	}
    
    public void insert(Agenda obj, int position)
	{
	}
    
    public void remove(Agenda obj)
    {
    }
    
    @Override
    public int getCount()
    {
        return data.size();
    }

    @Override
    public Agenda getItem(int position)
    {
        return data.get(position);
    }

    public List<Agenda> getItems()
    {
        return data;
    }

    /**
     * The position doubles as the id, so ids do not stay attached to an entry when the list
     * changes.
     */
    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
		View vi = view;
		// Recycled rows are reused as they come, so every visibility and colour set below must be
		// set on both branches to clear what an earlier row left behind.
		if(view == null)
			vi = inflater.inflate(category, null);
		
		ImageView headerImage = (ImageView)vi.findViewById(R.id.ivHeader);
		ImageView footerImage = (ImageView)vi.findViewById(R.id.ivFooter);

		if(headerImage != null)
			headerImage.setVisibility(View.GONE);

		// The footer shows only on the final row; with three entries, only position 2 gets a
		// visible footer.
		if(position != getCount()-1 )
		{
			if(footerImage != null)
				footerImage.setVisibility(View.GONE);
		}
		else
		{
			if(footerImage != null)
				footerImage.setVisibility(View.VISIBLE);
		}
		
		TextView categoryText = (TextView)vi.findViewById(R.id.tvCategoryText);
		ImageView thumbImage = (ImageView)vi.findViewById(R.id.ivThumb);
		ImageView arrowImage = (ImageView)vi.findViewById(R.id.ivArrow);
		ImageView deleteIcon = (ImageView)vi.findViewById(R.id.ivDelete);
		
		Agenda entry = data.get(position);

		// Each child lookup may return null depending on the inflated layout, so every use is
		// guarded.
		if(categoryText != null)
		{
			if(arrowImage != null)
				arrowImage.setColorFilter(activity.getResources().getColor(R.color.categoryArrowColor));

			categoryText.setText(entry.getTitle());
		    
			// isSmall is a Boolean unboxed here, so the constructor must not be given null.
			if(!isSmall)
			{
	            categoryText.setTextColor(activity.getResources().getColor(R.color.agendaCategoryTextColor));
			}
			else
			{
		        categoryText.setTextColor(activity.getResources().getColor(R.color.addToAgendaTextColor));
			}
		}

		if(thumbImage != null)
		{
			thumbImage.setVisibility(ImageView.GONE);
		}
		
		// In edit mode the arrow gets the pancakes drawable and the delete icon shows; otherwise
		// the right-arrow drawable is used and delete is hidden, whether or not an arrow exists.
		if(arrowImage != null)
		{
			if(isEditMode)
			{
				arrowImage.setImageResource(R.drawable.pancakes);
				if(deleteIcon != null)
					deleteIcon.setVisibility(View.VISIBLE);
			}
			else
			{
				arrowImage.setImageResource(R.drawable.category_list_right_arrow);
				if(deleteIcon != null)
					deleteIcon.setVisibility(View.GONE);
			}
		}
		else if(isEditMode)
		{
			if(deleteIcon != null)
				deleteIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			if(deleteIcon != null)
			{
				deleteIcon.setVisibility(View.GONE);
			}
		}

        // Runs after the colours above and overrides them, so the text colour and arrow filter end
        // up taken from the position-indexed arrays.
        if(activity.getResources().getBoolean(R.bool.useMultipleColorsForCategories))
        {
        	vi.setBackgroundColor(Color.parseColor(categoryColors.get(Utility.getIndexForCategoryColors(position, activity))));
            if(categoryText != null)
            	categoryText.setTextColor(Color.parseColor(categoryTextColors.get(Utility.getIndexForCategoryTextColors(position, activity))));
            
			if(arrowImage != null)
			{
				arrowImage.setColorFilter(Color.parseColor(categoryTextColors.get(Utility.getIndexForCategoryTextColors(position, activity))));
			}
        }

		// With showNewTag enabled the indicator layout is always hidden on these rows.
		if(activity.getResources().getBoolean(R.bool.showNewTag))
		{
			RelativeLayout indicatorLayout = (RelativeLayout)vi.findViewById(R.id.ivMediaTileIndicator);
			if(indicatorLayout != null)
				indicatorLayout.setVisibility(View.GONE);
		}

		ImageView deleteImage = (ImageView)vi.findViewById(R.id.ivDelete);

		// NoSuchFieldError is caught so that a missing ivCategoryOptions id field at run time
		// prints a stack trace instead of failing the row.
		try
        {
			ImageView categoryOptionsButton = (ImageView)vi.findViewById(R.id.ivCategoryOptions);
			if(categoryOptionsButton != null)
				categoryOptionsButton.setVisibility(View.GONE);
		}
        catch (NoSuchFieldError e)
        {
			e.printStackTrace();
        }
		
		return vi;
	}
}
