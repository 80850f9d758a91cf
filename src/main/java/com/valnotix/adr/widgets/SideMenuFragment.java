/*
 * Shows the side menu items from a SideMenuModel in a list and reports taps to a ViewListener.
 * bind rebuilds the adapter when the activity is created and whenever the model fires its
 * menu-items-changed event, and it does nothing without a model. A listener must be set before any
 * item is tapped, since a click hands the tapped item straight to it.
 */
package com.valnotix.adr.widgets;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.valnotix.adr.R;
import com.valnotix.adr.adapters.SlideAdapter;
import com.valnotix.adr.events.Event;
import com.valnotix.adr.events.EventListener;
import com.valnotix.adr.models.SideMenuItem;
import com.valnotix.adr.models.SideMenuModel;

public class SideMenuFragment extends ListFragment{
    private static final String TAG = "appdataroom";
    private ViewListener viewListener;

    /**
     * Final and zero, so onSaveInstanceState always stores 0 under "curChoice".
     */
    final int mCurCheckPosition = 0;

    boolean mDualPane;

    private SideMenuModel model;

    public SideMenuFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater layoutInflater =
                (LayoutInflater) inflater.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.side_menu, container, false);
        return view;
    }

    public interface ViewListener {
        public void onMenuItemChanged(SideMenuItem menuItem);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        bind();
    }

    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("curChoice", mCurCheckPosition);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        getListView().setItemChecked(position, true);
        ((SlideAdapter)this.getListAdapter()).notifyDataSetChanged();

        Log.i(TAG, String.format("Home menu list item click position: %s", position));

        SlideAdapter adapter = (SlideAdapter)this.getListAdapter();
        SideMenuItem menuItem = adapter.getItem(position);
        viewListener.onMenuItemChanged(menuItem);
    }

    public SideMenuModel getModel() {
        return model;
    }

    /**
     * Registers a rebind on the model's menu-items-changed event, so a later change to its items
     * replaces the adapter.
     */
    public void setModel(SideMenuModel model) {
        this.model = model;
        this.model.addListener("sideMenuMenuItemsChanged", sideMenuChanged);
    }

    private final EventListener sideMenuChanged = new EventListener() {
        @Override
        public void onEvent(Event event) {
            bind();
        }
    };

    private void bind() {
        if (model != null) {
            SlideAdapter adapter = new SlideAdapter(getActivity(), model.getMenuItems(), R.layout.menu_drawer_listitem);
            setListAdapter(adapter);
        }
    }

    /**
     * getListView throws IllegalStateException before the content view exists; in that case the
     * highlight is skipped and the trace is printed.
     */
    public void highlightIndex(int index) {
        try {
            this.getListView().setItemChecked(index, true);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }
}
