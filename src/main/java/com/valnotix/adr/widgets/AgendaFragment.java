/*
 * Shows the agendas of an AgendaModel either as a drag-sortable list (a DragSortListView driven by
 * a DragSortController) or, when the useGridViewForCategories resource is true, as a grid backed
 * by CategoryGridViewAdapter. In grid mode the list is still built but kept hidden, and it is
 * shown only in edit mode. setModel has to be called before the view is created, because
 * onCreateView inflates a layout and onActivityCreated binds views only when a model is present.
 * The model events "agendaListChanged" and "editModeChanged" rebuild or refresh the adapters, and
 * then editMode turns dragging, sorting and removal on or off. Taps, drops and removals go to the
 * ViewListener, and the fragment renumbers agenda indexes itself before reporting a new order.
 */
package com.valnotix.adr.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.fragment.app.ListFragment;

import com.valnotix.adr.R;
import com.valnotix.adr.activities.AgendaActivity;
import com.valnotix.adr.adapters.AgendaAdapter;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.Agenda;
import com.valnotix.adr.events.Event;
import com.valnotix.adr.events.EventListener;
import com.valnotix.adr.models.AgendaModel;
import com.valnotix.adr.widgets.dslv.DragSortController;
import com.valnotix.adr.widgets.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

public class AgendaFragment extends ListFragment {

	private AgendaModel model;
	/**
	 * Callbacks for a selected agenda, the full reordered list after a drop, and a remove request;
	 * the handlers call viewListener directly, so setViewListener must run before the user can
	 * touch the list or grid.
	 */
	public interface ViewListener {
		public void onAgendaSelected(Agenda agenda);
		public void onAgendaSortOrderChanged(List<Agenda> items);
		public void onAgendaDeleted(Agenda agenda);
	}
	private ViewListener viewListener;
	private RelativeLayout header;
	private static final String TAG = "appdataroom";
    private PopupMenu popupMenu;

	private boolean init = true;
	private boolean showSharedAgendas = false;
    /**
     * Built in initializeListView only when the model has at least one agenda, so it stays null
     * until then.
     */
    private DragSortController controller = null;
	private GridView gridView;
    /**
     * A non-null value means the grid has been built, and modelChangeListener uses that to choose
     * between building and refreshing.
     */
    private CategoryGridViewAdapter gridAdapter;
    
    private PopupWindow newAgendaPopUp;

	AgendaActivity agendaActivity = null;
	
	/**
	 * Registered by setModel for both "agendaListChanged" and "editModeChanged". It returns early
	 * when the fragment is not attached or has no view, because getResources and getListView need
	 * an attached fragment with a view.
	 */
	private EventListener modelChangeListener = new EventListener() {
		@Override
		public void onEvent(Event event) { 
			if(!isAdded() || getView() == null) {
				return;
			}
			// In grid mode the first event builds the grid and also the hidden list that edit mode
			// needs; later events only push the new agenda list into the grid adapter.
			if(getResources().getBoolean(R.bool.useGridViewForCategories)) {
	    		if(gridAdapter == null) {
					initializeGridView();
					initializeListView();
					getListView().setVisibility(View.GONE);
	    		} else {
	    			gridAdapter.setAgendaItemsItems(model.getAgendas());
	    		}
	    	} else { //list
	    		// A null adapter means initializeListView has not yet seen any agendas, so the
	    		// list is built from scratch.
	    		if(adapter == null) {
					initializeListView();
	    		} else {
	    			 
	    			if(getView() != null) {
	    				
	    				// An empty list hides the list view but still copies the edit flag, so the
	    				// next refresh draws rows in the right mode.
	    				if(model != null && model.getAgendas() != null && model.getAgendas().size() > 0) { 
	    					adapter.setAgendas((ArrayList<Agenda>)model.getAgendas());
			                adapter.isEditMode = model.isEditMode();
			                adapter.notifyDataSetChanged();
			                getListView().setVisibility(View.VISIBLE);
	    				} else {
			                adapter.isEditMode = model.isEditMode();
	    					getListView().setVisibility(View.GONE);
	    				}
	    			}
	    		}
	    	}

			// Runs after either branch, so drag and remove settings always follow the model's
			// current edit flag.
			editMode();
		}
	};
	
	private com.valnotix.adr.widgets.dslv.DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// Example: with items [A,B,C], a drop from 0 to 2 removes A to give [B,C] and inserts
			// it at 2 to give [B,C,A]. The loop then sets B=0, C=1, A=2, and the whole list is
			// passed to the listener.
			if (from != to) {
				 
				Agenda item = adapter.getItem(from);
				List<Agenda> items = adapter.getItems();
				items.remove(from);
				items.add(to, item);

				for(int index=0; index < items.size(); index++) {
					Agenda agenda = items.get(index);
					agenda.setIndex(index);
				}
				Log.i(TAG, String.format("Moving agenda %s to index %d", item.getTitle(), to));
				viewListener.onAgendaSortOrderChanged(items);
			}
		}
	};

	private com.valnotix.adr.widgets.dslv.DragSortListView.RemoveListener onRemove = 
		    new DragSortListView.RemoveListener() {
		        @Override
				public void remove(int which) {
		        	// Only reports the agenda at that row; removing it from the model or adapter
		        	// is up to the listener.
		        	viewListener.onAgendaDeleted(adapter.getItem(which));
		        }
		    };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LayoutInflater layoutInflater;
		Context context = inflater.getContext();
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = null;
		// With no model the fragment has no view, so getView() stays null and both
		// modelChangeListener and editMode return without doing anything.
		if (model != null) {
			v = inflater.inflate(R.layout.agenda, container, false);
		}

		return v;
	}

	/**
	 * The same listener handles both event names; this must run before the view is created for
	 * anything to be shown.
	 */
	public void setModel(AgendaModel m) {
		this.model = m;
		this.model.addListener("agendaListChanged", modelChangeListener);
		this.model.addListener("editModeChanged", modelChangeListener);
	}

	public AgendaModel getModel() {
		return model;
	}

 	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The list view and adapter are set up in bind before a click handler is attached to that
		// list view.
		if (this.model != null) {
			bind();
			addClickListeners();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Clearing the bundle means nothing is carried over to a recreated fragment, so setModel
		// has to be called on it again.
		outState.clear();
		super.onSaveInstanceState(outState);
	}

	private void addClickListeners() {
		ImageView plusButton = (ImageView) getActivity().findViewById(R.id.ivHeaderPlus);
		if(model != null) {
	        // The handler reads adapter at tap time, so it uses whichever adapter
	        // initializeListView built most recently.
	        getListView().setOnItemClickListener(
	                new AdapterView.OnItemClickListener()
	                {
	                    @Override
	                    public void onItemClick(final AdapterView<?> parent,
	                                            View view, int position, long id)
	                    {
							 
							Agenda agenda = adapter.getItem(position);
							
							viewListener.onAgendaSelected(agenda);
							
	                    }
	                });
		}
	    
	}

	/**
	 * In grid mode this switches between the list (edit) and the grid (browse) and rebuilds the
	 * list adapter each time; in both modes it then sets drag, sort and remove on the controller.
	 */
	public void editMode() {
		if(getView() != null) {
			if(getResources().getBoolean(R.bool.useGridViewForCategories)) {
				if(this.model.isEditMode()) {

					// Hide gridview and display list view for Edit mode. 

					initializeListView();
					getListView().setVisibility(View.VISIBLE);

					if(gridView != null) {
	    				gridView.setVisibility(View.GONE);
	    			}
				} else {

					// Hide list view and display gridview. 

					initializeListView();
					getListView().setVisibility(View.GONE);

					if(gridView != null) {
	    				gridView.setVisibility(View.VISIBLE);
	    			}
				}
			}

			// With agendas present, edit mode turns on sorting, dragging, removal and drag init
			// mode 1; otherwise all three are turned off. An empty list only touches the
			// controller if one was ever built.
			if(this.model.getAgendas() != null && this.model.getAgendas().size() > 0) {
				if(this.model.isEditMode()) {
	                controller.setSortEnabled(true);
	                listView.setDragEnabled(true);
	                controller.setRemoveEnabled(true);
	                controller.setDragInitMode(1);
	                adapter.isEditMode = this.model.isEditMode();
	                adapter.notifyDataSetChanged();
				} else {
					controller.setSortEnabled(false);
					listView.setDragEnabled(false);
					controller.setRemoveEnabled(false);
					adapter.isEditMode = this.model.isEditMode();
					adapter.notifyDataSetChanged();
				}
			} else if(controller != null) {
	            controller.setSortEnabled(false);
				listView.setDragEnabled(false);
				controller.setRemoveEnabled(false);
                adapter.isEditMode = this.model.isEditMode();
                adapter.notifyDataSetChanged();
			}
		}
	}

	private void bind() {
		if(model != null) {
			String themecolor = DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup().getThemecolor();
			if(themecolor != null && themecolor.contains("#"))
				themecolor = themecolor.replace("#", "");
			String theme_color = DatabaseManager.getInstance().getSession().getSelectedAccount().getTheme_color();
			if(theme_color != null && theme_color.contains("#"))
				theme_color = theme_color.replace("#", "");
			
		    // Grid mode builds the list as well but hides it, so that editMode can switch to it
		    // later.
		    if(getResources().getBoolean(R.bool.useGridViewForCategories)) {
		    	initializeGridView();
		    	initializeListView();
				getListView().setVisibility(View.GONE);
		    } else {
		    	initializeListView();
		    }
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reapplies the edit state on each resume so the drag and remove controls match the model.
		editMode();
	}
	
	private DragSortListView listView;
	private AgendaAdapter adapter;
	
	/**
	 * Each call with agendas creates a new adapter and a new controller. With no agendas the list
	 * is only hidden, and any earlier adapter and controller are left as they were.
	 */
	private void initializeListView() {
		if(getActivity() != null) {
			if(model != null && model.getAgendas() != null && model.getAgendas().size() > 0) {
				getListView().setVisibility(View.VISIBLE); 
				

				// The cast requires model.getAgendas() to return an ArrayList, otherwise a
				// ClassCastException is thrown.
				adapter = new AgendaAdapter(getActivity(), (ArrayList<Agenda>)model.getAgendas(), model.getThemeColor(), R.layout.category_listitem, false);
		        adapter.isEditMode = model.isEditMode();

		        listView = (DragSortListView) getListView();
			    listView.setDividerHeight(getActivity().getResources().getInteger(R.integer.agendaListViewDividerHeight));
			    listView.setAdapter(adapter);

		        listView.setDropListener(onDrop);
		        listView.setRemoveListener(onRemove);

		        controller = new DragSortController(listView);
	            controller.setDragHandleId(R.id.ivArrow);

	            controller.setClickRemoveId(R.id.ivDelete);
	            // Removal is off by default and turned on below only in edit mode; editMode later
	            // also turns sorting on.
	            controller.setRemoveEnabled(false);

	            if(model.isEditMode()) {
					controller.setSortEnabled(false);
			    	listView.setDragEnabled(true);
					controller.setRemoveEnabled(true);
					controller.setDragInitMode(1);
				}
	            controller.setRemoveMode(0);
	            controller.setBackgroundColor(0);
	            // The controller is both the float view manager and the touch listener, so drags
	            // start from the ivArrow handle and taps on ivDelete trigger removal.
	            listView.setFloatViewManager(controller);
	            listView.setOnTouchListener(controller);
	            listView.setLongClickable(true);
			} else {
				getListView().setVisibility(View.GONE);
			}
		}		
	}

	private void initializeGridView() {
		if(getActivity() != null) {
			if(model != null && model.getAgendas() != null && model.getAgendas().size() > 0) {

		        gridView =  (GridView)getView().findViewById(R.id.categoryGrid);

		        // The resource chooses 1 or 2 columns, and a width under 420dp overrides it to 1.
		        // Example: 1080px at density 3.0 is 360dp, giving 1 column; 1600px at density 2.0
		        // is 800dp, which keeps the resource value.
		        if(getResources().getBoolean(R.bool.defaultOneColumnHomeCategories)) {
		        	gridView.setNumColumns(1);
		    	} else {
		    		gridView.setNumColumns(2);
		    	}

		    	// Narrow screens (under 420dp) always get a single column
		    	DisplayMetrics displayMetrics = new DisplayMetrics();
		    	getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		    	int screenWidth = displayMetrics.widthPixels;
		    	float  density = displayMetrics.density;
		    	if((screenWidth / density)<420) {
		    		gridView.setNumColumns(1);
		    	}

			    // Agenda mode (last argument true); the adapter is given the model's agenda list.
			    gridAdapter = new CategoryGridViewAdapter(getActivity(), model.getAgendas(), R.layout.homecategory_listitem, true);
		        
		        gridView.setAdapter(gridAdapter);
		        gridView.setVisibility(View.VISIBLE);

		        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		        {
		            @Override
		            public void onItemClick(final AdapterView<?> parent,
		                                    View view, int position, long id)
		            {		   
		            	gridView.setSelection(position);	
		            	gridView.setItemChecked(position, true);
		            	gridAdapter.notifyDataSetChanged();
						Log.i(TAG, String.format("ContentListModel menu list item click position: %s", position));
	            		 
		            	// Uses the two-argument getItem because the one-argument form reads the
		            	// category list, which this agenda-mode adapter never sets.
		            	viewListener.onAgendaSelected(gridAdapter.getItem(position, true));
		            }
		        });		        
			}
			// The list is hidden whether or not the grid was built.
			getListView().setVisibility(View.GONE);
		}
	}


	public void setViewListener(ViewListener vl) {
		viewListener = vl;
	}

	/**
	 * Shows a one-button dialog on the given Activity, using title and button labels from the
	 * model's string map; the button only closes it. Nothing is shown without a model.
	 */
	public void onShareAgendaComplete(String success, Activity sender) {
		if(model != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(sender);
			builder.setTitle(model.getStrLabel().get("shareButton"));
			builder.setMessage(success);
			builder.setNegativeButton(model.getStrLabel().get("share_agenda_prompt_button"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});

			AlertDialog dlg = builder.create();
			dlg.show();
		}

	}

	public void setActivity(AgendaActivity agendaActivity) {
		this.agendaActivity = agendaActivity;
	}
}
