/*
 * Builds the side menu rows from SideMenuItem data, reusing convertView when one is given. Each
 * row shows an icon, an optional title, a badge count when the item asks for one, and a highlight
 * marker controlled by the highlightSideMenu resource flag. The item whose appSection matches the
 * hosting activity gets the selected colour and a bold title; every other item gets the deselected
 * colour and a normal title. getAppSection maps the activity's exact class to a section.
 */
package com.valnotix.adr.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valnotix.adr.R;
import com.valnotix.adr.activities.AgendaActivity;
import com.valnotix.adr.activities.FeedbackActivity;
import com.valnotix.adr.activities.FollowUpActivity;
import com.valnotix.adr.activities.HomeActivity;
import com.valnotix.adr.activities.MediaLibraryActivity;
import com.valnotix.adr.activities.SettingsActivity;
import com.valnotix.adr.activities.WhatsNewActivity;
import com.valnotix.adr.models.SideMenuItem;
import com.valnotix.adr.util.enums.AppSection;

import java.util.ArrayList;

public class SlideAdapter extends BaseAdapter {

    Activity activity;
    /**
     * Set by the constructor when it is given a non-null activity. getView needs it set.
     */
    private LayoutInflater inflater = null;
    private ArrayList<SideMenuItem> data;
    private int menuItemLayout;

    public SlideAdapter(Activity activity, ArrayList<SideMenuItem> data, int menuItemLayout) {
        this.menuItemLayout = menuItemLayout;
        this.activity = activity;
        this.data = data;
        if (activity != null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    public void setData(ArrayList<SideMenuItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public SideMenuItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old state, so each view below is set in both branches for the
        // current item.
        if (convertView == null)
            convertView = inflater.inflate(menuItemLayout, null);

        // The badge and icon views must exist in menuItemLayout; the title view may be missing and
        // is checked before use.
        TextView text = (TextView) convertView.findViewById(R.id.txtCount);
        ImageView image = (ImageView) convertView.findViewById(R.id.ivMenuItemImage);
        TextView menuItemTitle = (TextView) convertView.findViewById(R.id.tvMenuItemTitle);

        SideMenuItem item = data.get(position);
        if (item.showBadge) {
            text.setVisibility(View.VISIBLE);
            text.setText(Integer.toString(item.badgeCount));
        } else {
            text.setVisibility(View.GONE);
        }

        // The flag is read from the parent's resources. When it is off, the highlight view is left
        // untouched, so the layout needs sideMenuStuff only when the flag is on.
        if (parent.getResources().getBoolean(R.bool.highlightSideMenu)) {
            ImageView highlight = convertView.findViewById(R.id.sideMenuStuff);
            if (item.highlight) {
                highlight.setVisibility(View.VISIBLE);
            } else {
                highlight.setVisibility(View.GONE);
            }
        }
        if(menuItemTitle != null) {
            menuItemTitle.setText(item.text);
        }
        image.setImageResource(item.image);

        // Compares against the section of the activity that owns this adapter, so the current
        // screen's item is the one highlighted.
        if (item.appSection == getAppSection()) {
            image.setColorFilter(ContextCompat.getColor(activity, R.color.tabBarSelected));
            if(menuItemTitle != null) {
                menuItemTitle.setTextColor(ContextCompat.getColor(activity, R.color.tabBarSelected));
                menuItemTitle.setTypeface(null, Typeface.BOLD);
            }
        } else {
            image.setColorFilter(ContextCompat.getColor(activity, R.color.tabBarDeSelected));
            if(menuItemTitle != null) {
                menuItemTitle.setTextColor(ContextCompat.getColor(activity, R.color.tabBarDeSelected));
                menuItemTitle.setTypeface(null, Typeface.NORMAL);
            }
        }
        return convertView;
    }

    /**
     * Matches exact classes with ==, so a subclass of a listed activity, or any unlisted activity,
     * falls through to Home. The activity must be non-null here.
     */
    private AppSection getAppSection() {
        if (activity.getClass() == HomeActivity.class) {
            return AppSection.Home;
        } else if (activity.getClass() == FollowUpActivity.class) {
            return AppSection.FollowUp;
        } else if (activity.getClass() == AgendaActivity.class) {
            return AppSection.Agenda;
        } else if (activity.getClass() == WhatsNewActivity.class) {
            return AppSection.WhatsNew;
        } else if (activity.getClass() == MediaLibraryActivity.class) {
            return AppSection.MediaLibrary;
        } else if (activity.getClass() == SettingsActivity.class) {
            return AppSection.Setting;
        } else if (activity.getClass() == FeedbackActivity.class) {
            return AppSection.Feedback;
        }
        return AppSection.Home;
    }

}
