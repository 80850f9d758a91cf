/*
 * Shows a category list model in one of three ways: a plain list, a drag-sort "agenda" list whose
 * rows can be deleted in edit mode, or a grid. When the model has no items, a WebView shows
 * placeholder HTML instead. setModel must come before the view is created, because onCreateView
 * returns no view without a model and setModel subscribes the listeners that refresh the views and
 * toggle edit mode. onActivityCreated runs bind, which picks the adapter and builds breadcrumbs
 * and header colours, then addClickListeners wires the header buttons found in the activity. User
 * actions go out through ViewListener, and the edit flag is copied between the fragment and the
 * model in bind, onResume and onStop.
 */
package com.valnotix.adr.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.ListFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.valnotix.adr.R;
import com.valnotix.adr.adapters.CategoryAdapter;
import com.valnotix.adr.adapters.LeadAdapter;
import com.valnotix.adr.adapters.SwipeAdapter;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.Category;
import com.valnotix.adr.db.models.Convention;
import com.valnotix.adr.events.Event;
import com.valnotix.adr.events.EventListener;
import com.valnotix.adr.models.CategoryListItem;
import com.valnotix.adr.models.CategoryListModel;
import com.valnotix.adr.util.Localizer;
import com.valnotix.adr.util.SettingsManager;
import com.valnotix.adr.util.StorageHelper;
import com.valnotix.adr.util.Utility;
import com.valnotix.adr.views.ButtonWithFont;
import com.valnotix.adr.widgets.dslv.DragSortController;
import com.valnotix.adr.widgets.dslv.DragSortListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

public class CategoryFragment extends ListFragment {
    /**
     * Source of items, display flags, placeholder HTML and header settings. It stays null until
     * setModel, and every lifecycle method checks it before use.
     */
    private CategoryListModel model;
    /**
     * Host callbacks for header buttons, breadcrumbs, item selection and deletion. The click
     * handlers call it without a null check, so it has to be set before the user can interact.
     */
    private ViewListener viewListener;
    /**
     * Drag-sort list looked up under android.R.id.list. It is only assigned when the agenda layout
     * is in use or initializeListView runs, and several paths look it up again if it is still
     * null.
     */
    private DragSortListView listView;
    private GridView gridView;
    /**
     * Created anew by each initializeListView call, so its remove and sort settings always belong
     * to the current adapter; editMode skips its list changes while it is null.
     */
    private DragSortController controller;
    /**
     * Local copy of the model's edit state. editModeChangedListener flips it, bind and onResume
     * read it from the model, and onStop writes it back.
     */
    private boolean isEditMode = false;
    private static final String TAG = "appdataroom";
    /**
     * Read from the "isLinearShown" argument. When true it suppresses the breadcrumb trail and
     * gives the grid fragment a transparent background.
     */
    private boolean isLinearShown = false;
    /**
     * Set only by initializeListView. Its being non-null is what tells the item-change listener
     * that the drag-sort list was built and can be refreshed in place.
     */
    CategoryAdapter agendaAdapter;
    CategoryGridViewAdapter gridAdapter;
    /**
     * Breadcrumb TextViews this fragment added to the activity's tvPrev container. Each bind
     * removes them before adding new ones, so rebinding does not stack duplicate crumbs.
     */
    private final List<TextView> breadcrumbViews = new ArrayList<TextView>();

    /**
     * Runs when the model raises "categoryListCategoryItemsChanged" and refreshes whichever view
     * is active, or falls back to a new adapter or a full bind when the drag-sort list was never
     * built.
     */
    private EventListener categoryListModelChangedListener = new EventListener() {

        @Override
        public void onEvent(Event e) {
            if (model != null && agendaAdapter != null) {
                // The grid is used only outside edit mode, because editing always happens on the
                // drag-sort list.
                if (getResources().getBoolean(R.bool.useGridViewForCategories) && !isEditMode) {                                  
                    // No grid yet, so it is built from scratch; initializeGridView reads the
                    // current items itself.
                    if (gridAdapter == null) {
                        initializeGridView();
                    } else {
                        WebView placeholder = (WebView) getView().findViewById(R.id.webView);
                        if (gridView == null) {
                            gridView = (GridView) getView().findViewById(R.id.categoryGrid);
                        }
                        // With items present, the existing grid adapter receives the new list and
                        // is notified instead of being replaced, and the placeholder gives way to
                        // the grid.
                        if (model != null && model.getCategoryItems() != null && model.getCategoryItems().size()>0) {
                           
                            gridAdapter.setCategoryItems(model.getCategoryItems());
                            gridAdapter.notifyDataSetChanged();                 
                            placeholder.setVisibility(View.GONE);
                            gridView.setVisibility(View.VISIBLE);
                        } else {
                            // Show the placeholder data, since we have nothing to show.
                            placeholder.setVisibility(View.VISIBLE);
                            gridView.setVisibility(View.GONE);
                            // Model-supplied HTML wins when it is non-null and non-empty; an empty
                            // string counts as missing and the localized default placeholder is
                            // shown.
                            if (model.getPlaceholderHTML() != null && !model.getPlaceholderHTML().isEmpty()) {
                                placeholder.loadData(model.getPlaceholderHTML(), "text/html", null);
                            } else {
                                placeholder.loadData(Localizer.Localize(Localizer.Keys.EmptyCategoryPlaceholderHtml), "text/html", null);
                            }
                        }  
                    }               
                } else {
                    if (agendaAdapter == null) {
                        initializeListView();
                    } else {
                        WebView placeholder = (WebView) getView().findViewById(R.id.webView);
                        if (listView == null) {
                            listView = (DragSortListView) getView().findViewById(android.R.id.list);
                        }
                        
                        // Same show-or-placeholder rule as the grid branch, applied to the
                        // drag-sort list adapter.
                        if (model != null && model.getCategoryItems() != null && model.getCategoryItems().size()>0) {
                            agendaAdapter.setCategoryListItems(model.getCategoryItems());
                            agendaAdapter.notifyDataSetChanged();
                            // Hide the place holder and show the list.
                            placeholder.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        } else {
                            // Show the placeholder data, since we have nothing to show.
                            placeholder.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            placeholder.setVisibility(View.VISIBLE);
                            if (model.getPlaceholderHTML() != null && !model.getPlaceholderHTML().isEmpty()) {
                                placeholder.loadData(model.getPlaceholderHTML(), "text/html", null);
                            } else {
                                placeholder.loadData(Localizer.Localize(Localizer.Keys.EmptyCategoryPlaceholderHtml), "text/html", null);
                            }
                        }
                    }
                }
            } else {
                // No drag-sort adapter was ever built. Non-default models (leads) get a fresh
                // LeadAdapter over the current items on each change, while default models go
                // through a full bind, which also rebuilds breadcrumbs and header styling.
                if (model != null && !model.isUseDefault()) { // if the model is not the default one use leadadapter
                    LeadAdapter mAdapter = new LeadAdapter(getActivity(), model.getCategoryItems(), model.getThemeColor());
                    setListAdapter(mAdapter);
                } else {
                    bind();
                }
            }
        }
    };

    private EventListener editModeChangedListener = new EventListener() {

        @Override
        public void onEvent(Event e) {
            // Only agenda models react. Each event flips the local flag rather than reading the
            // model's value, so two events in a row return to the starting state.
            if (isAdded() && model.isAgenda()) {
                if (!getResources().getBoolean(R.bool.useGridViewForCategories)) {

                    // List mode: editMode either rebuilds the drag-sort list with removal on or
                    // switches removal off, depending on the new flag.
                    isEditMode = !isEditMode;
                    editMode();
                } else {
                    isEditMode = !isEditMode;

                    // Grid mode: entering edit hides the grid and lets editMode build the
                    // drag-sort list. Leaving edit rebuilds the grid, and initializeGridView hides
                    // the list again.
                    if (isEditMode) {
                        gridView.setVisibility(View.GONE);
                        editMode();
                    } else {
                        initializeGridView();
                    }
                }

            }
        }
    };

    /**
     * Called by DragSortListView when a row's delete control is used; which is the row's position
     * in agendaAdapter.
     */
    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            // The item is read before anything is notified. The fragment removes nothing itself:
            // it hands the item to onCategoryDeleted and then refreshes both adapters so they
            // redraw from the data they hold.
            CategoryListItem categoryItem = agendaAdapter.getItem(which);
            viewListener.onCategoryDeleted(categoryItem);
            if (gridAdapter != null) {
                gridAdapter.notifyDataSetChanged();
            }           
            agendaAdapter.notifyDataSetChanged();            
        }
    };

    /**
     * Reads the arguments, picks the layout from the model and sizes the root view with
     * LinearLayout weights so it can share a row or column with sibling panes.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        
        Bundle bundle = getArguments();
        
        if(bundle != null){
            // A missing key yields false, so the breadcrumb trail and opaque grid background are
            // the default.
            isLinearShown = bundle.getBoolean("isLinearShown");
        }
        
        
        inflater.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup categoryView = null;
        // Without a model no view is created; onActivityCreated also skips bind in that case.
        if (model == null)
            return categoryView;
        // Agenda models get the sub_agenda layout, whose list is a DragSortListView; others get
        // category_list.
        if (!model.isUseAgendaListView()) {
            categoryView = (ViewGroup) inflater.inflate(R.layout.category_list, container, false);
        } else {            
            categoryView = (ViewGroup) inflater.inflate(R.layout.sub_agenda, container, false);
        }
        
        // A weight of 0 or 100 is treated as unset and falls through to the fixed side-by-side
        // weight of 33.
        if(model.getFragmentWeight() != 0 && model.getFragmentWeight() != 100){
            int currentOrientation = getResources().getConfiguration().orientation;           
            Configuration config = getResources().getConfiguration();          

            if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                // Portrait screens narrower than 361dp stack the pane vertically. For example,
                // 1080px at density 3.0 is 360dp, below 361, so height becomes 0 with the model's
                // weight; 1440px at density 3.5 is about 411dp, so the overUnderSubCategoryView
                // flag decides.
                float maxWidth = 361;
                DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
                float widthDP = metrics.widthPixels / metrics.density; //current width in DP
                if(widthDP < maxWidth){
                    // A height of 0 with a weight makes the pane take a vertical share of the
                    // parent.
                    categoryView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, model.getFragmentWeight()));    
                } else {  
                    if(getResources().getBoolean(R.bool.overUnderSubCategoryView)){
                        categoryView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, model.getFragmentWeight()));    
                    } else {
                        // A width of 0 with a weight makes the pane take a horizontal share, side
                        // by side with its siblings.
                        categoryView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, model.getFragmentWeight()));
                    }               
                }                             
            } else {
                
                // Landscape always places the pane side by side, whatever the screen width.
                categoryView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, model.getFragmentWeight()));     
            }

        } else {
            categoryView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 33));
        }

       
        
        return categoryView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * The view exists at this point, so bind can find its children. addClickListeners runs after
     * bind because it reads the back image and right button visibility that bind has just set.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (model != null) {
            bind();
            addClickListeners();
        }
    }

    /**
     * Header views are looked up through the activity, so they are found wherever they sit in the
     * window; most lookups are null-checked because layouts may lack them.
     */
    private void addClickListeners() {
        ImageView ivBack = (ImageView) getActivity().findViewById(R.id.ivBack);
        if (ivBack != null) {
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });
        }

        TextView tvHeaderText = (TextView) getActivity().findViewById(R.id.tvHeaderText);
        ImageView ivHeaderPlus = (ImageView) getActivity().findViewById(R.id.ivHeaderPlus);
        // The hideAgendaTab setting hides the plus image here, but the block at the end of this
        // method sets its visibility again from isShowHeaderPlus, and that later value is the one
        // that remains.
        if (SettingsManager.Companion.boolForKey(SettingsManager.Keys.hideAgendaTab)) {
            ivHeaderPlus.setVisibility(View.GONE);
        }

        // Title layout rules apply only to non-agenda models while the back image is visible.
        if (tvHeaderText != null && ivBack != null) {
            if (ivBack.getVisibility() == View.VISIBLE) {
                if (model != null && !model.isAgenda()) {
                    if (getResources().getBoolean(R.bool.categoryTitleLeft)) {
                        // The title's existing RelativeLayout params are modified in place, so the
                        // rules added here join whatever rules the layout already declared.
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvHeaderText.getLayoutParams();
                        lp.addRule(RelativeLayout.END_OF, R.id.ivBack);
                        if (!getResources().getBoolean(R.bool.centerHeaderTextMedialibrary)) {
                            tvHeaderText.setTextSize(16);
                        }

                        // The title ends before the slideshow button when that is visible,
                        // otherwise before the plus image, so long titles do not run under those
                        // controls.
                        Button btnSlidShow = (Button) getActivity().findViewById(R.id.btnSlideShow);
                        if (btnSlidShow != null && btnSlidShow.getVisibility() == View.VISIBLE) {
                            lp.addRule(RelativeLayout.START_OF, btnSlidShow.getId());
                        } else if (ivHeaderPlus != null && ivHeaderPlus.getVisibility() == View.VISIBLE) {
                            lp.addRule(RelativeLayout.START_OF, ivHeaderPlus.getId());
                        }
                        if (ivBack.getVisibility() == View.VISIBLE) {
                            lp.addRule(RelativeLayout.END_OF, ivBack.getId());
                        }
                        tvHeaderText.setLayoutParams(lp);
                    }

                    // Resource-driven styling: the title is upper-cased and made bold on top of
                    // its current typeface.
                    if (getResources().getBoolean(R.bool.categoryTitleCapitalBold)) {
                        tvHeaderText.setAllCaps(true);                        
                        tvHeaderText.setTypeface(tvHeaderText.getTypeface(), Typeface.BOLD);
                    }
                }
            }
        }

        // Plus clicks pass the image view itself to the listener.
        if (ivHeaderPlus != null) {
            ivHeaderPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewListener.onHeaderPlusClicked(ivHeaderPlus);
                }
            });
        }

        // The swanky header has its own plus image, shown and wired only for agenda models.
        if (getResources().getBoolean(R.bool.useSwankyHeader)) {
            final ImageView ivSwankyHeader = (ImageView) getActivity().findViewById(R.id.ivHeaderPlusSwanky);
            if (ivSwankyHeader != null && model != null && model.isAgenda()) {
                ivSwankyHeader.setVisibility(View.VISIBLE);
                ivSwankyHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewListener.onHeaderPlusClicked(ivSwankyHeader);
                    }
                });
            }
        }

        // For agenda models the right button's label reflects the current edit state: "Done" while
        // editing, "Edit" otherwise.
        final Button btnRight = (Button) getActivity().findViewById(R.id.btnRight);
        if (getResources().getBoolean(R.bool.enableBtnRight) && btnRight != null) {
            if (model.isAgenda()) {
                if (isEditMode) {
                    btnRight.setText("Done");
                } else {
                    btnRight.setText("Edit");
                }
                btnRight.setVisibility(View.VISIBLE);
            }

            // The listener is notified first. This handler does not flip isEditMode; it acts on
            // whatever value the flag holds once onHeaderRightClicked returns.
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewListener.onHeaderRightClicked(view);
                    if (model.isAgenda()) {
                        if (!getResources().getBoolean(R.bool.useGridViewForCategories)) {
                            editMode();
                        } else {

                            if (isEditMode) {
                                gridView.setVisibility(View.GONE);
                                editMode();
                            } else {
                                btnRight.setText("Edit");
                                initializeGridView();
                            }
                        }
                    }
                }
            });
        }

        // The model can hide the right button whatever the earlier branches decided.
        if (model != null && !model.isShowHeaderRight()) {
            if (btnRight != null) {
                btnRight.setVisibility(View.GONE);
            }
        }

        // A true "isShared" argument hides the plus image and, for non-agenda models, the right
        // button. INVISIBLE keeps their space so the header layout does not shift.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("isShared")) {
            Boolean isShared = (Boolean) bundle.get("isShared");
            if (isShared) {
                ivHeaderPlus.setVisibility(View.INVISIBLE);

                if (btnRight != null && !model.isAgenda()) {
                    btnRight.setVisibility(View.INVISIBLE);
                }
            }
        }

        // The left button's text and presence come entirely from the model.
        final Button btnLeft = (Button) getActivity().findViewById(R.id.btnLeft);
        if (btnLeft != null) {
            if (model.isShowButtonLeft()) {
                btnLeft.setText(model.getHeaderLeftString());
                btnLeft.setVisibility(View.VISIBLE);
                if (btnLeft != null) {
                    btnLeft.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            viewListener.onHeaderLeftClicked(view);
                        }
                    });
                }
            } else {
                btnLeft.setVisibility(View.GONE);
            }
        }

        // Center the header text when there is no back image
        if(getResources().getBoolean(R.bool.centerHeaderTextWhenNoBackImage) && ivBack != null && ivBack.getVisibility() != View.VISIBLE){
            // Fresh params replace every rule set earlier, including the END_OF and START_OF
            // rules, and leave only centring.
            RelativeLayout.LayoutParams layoutParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParameters.addRule(RelativeLayout.CENTER_IN_PARENT);
            if(tvHeaderText != null){
                tvHeaderText.setLayoutParams(layoutParameters);
                tvHeaderText.setTextSize(16);
            }                   
        }

        //If show header plus is false, hide the header plus image
        if (ivHeaderPlus != null) {
            // This is the final word on the plus image's visibility in this method, overriding the
            // hideAgendaTab and isShared handling above.
            if (!model.isShowHeaderPlus()) {
                ivHeaderPlus.setVisibility(View.GONE);
            } else {
                ivHeaderPlus.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * Handles clicks on the list ListFragment manages. The row is selected and checked, and in
     * default mode the CategoryAdapter is notified so it can redraw the checked state.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        getListView().setSelection(position);
        getListView().setItemChecked(position, true);
        
        if(model.isUseDefault()){
            // In default mode bind installed a CategoryAdapter as the list adapter, which is what
            // this cast expects.
            CategoryAdapter adapter = (CategoryAdapter) getListAdapter();
            adapter.notifyDataSetChanged();
        }
        
        Log.i(TAG, String.format("Category menu list item click position: %s", position));
        // The item comes from the list view's position, not the adapter's backing list, and is
        // passed on with the clicked row view.
        viewListener.onMenuItemChanged((CategoryListItem) getListView().getItemAtPosition(position), v);


    }

    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    public CategoryListModel getModel() {
        return model;
    }

    /**
     * Must be called before the view is created. Both listeners are registered on the given model
     * under their event names, and the fragment reacts only to those two events.
     */
    public void setModel(CategoryListModel categoryListModel) {
        model = categoryListModel;
        model.addListener("categoryListCategoryItemsChanged", categoryListModelChangedListener);
        model.addListener("editModeChanged", editModeChangedListener);
    }

    /**
     * Applies isEditMode to the views. It changes the flag only in the empty-list case, where edit
     * mode is forced off.
     */
    private void editMode() {
        // In grid mode editing happens on the drag-sort list, so a visible grid is hidden on
        // entry.
        if (getResources().getBoolean(R.bool.useGridViewForCategories)) {
            if (gridView.getVisibility() == View.VISIBLE && isEditMode) {
                gridView.setVisibility(View.GONE);
            }
        }
        // Entering edit rebuilds the adapter and controller with removal and sorting on. Leaving
        // keeps the current ones but turns removal off and shows the row arrows again.
        if (isEditMode) {
            initializeListView();
        } else {
            if (controller != null && agendaAdapter != null) {
                controller.setRemoveEnabled(false);
                agendaAdapter.setHideIVArrow(false);
            }
        }

        // All three must exist because the settings below go through the controller and list, and
        // the right button is looked up in the fragment's own view.
        if (controller != null && listView != null && getView() != null) {
            Button btnRight = (Button) getView().findViewById(R.id.btnRight);
            // With items present the controller and adapter follow the flag, and the right button
            // label switches between "Done" and "Edit".
            if (model.getCategoryItems() != null && model.getCategoryItems().size() > 0) {
                if (isEditMode) {
                    controller.setSortEnabled(false);
                    listView.setDragEnabled(true);
                    controller.setClickRemoveId(R.id.ivDelete);
                    controller.setRemoveEnabled(true);
                    controller.setDragInitMode(1);
                    agendaAdapter.isEditMode = isEditMode;
                    agendaAdapter.notifyDataSetChanged();
                    btnRight.setText("Done");
                } else {
                    controller.setSortEnabled(false);
                    listView.setDragEnabled(false);
                    controller.setRemoveEnabled(false);
                    agendaAdapter.isEditMode = isEditMode;
                    agendaAdapter.notifyDataSetChanged();
                    btnRight.setText("Edit");
                }   
            } else {
                // With no items the list is hidden and edit mode is forced off, so an empty agenda
                // cannot stay in edit mode.
                if (listView == null) {
                    listView = (DragSortListView) getView().findViewById(android.R.id.list);                   
                }
                listView.setVisibility(View.GONE);  
                if (controller != null) {
                    controller.setSortEnabled(false);
                    listView.setDragEnabled(false);
                    controller.setRemoveEnabled(false);
                    // The chained assignment first sets the fragment's flag to false, then copies
                    // that false into the adapter.
                    agendaAdapter.isEditMode = (isEditMode = false);
                    agendaAdapter.notifyDataSetChanged();
                }
                
                btnRight.setText("Edit");
            }
        }
        // Grid mode also refreshes the grid adapter so its rows redraw after the mode change.
        if (getResources().getBoolean(R.bool.useGridViewForCategories)) {
            if (gridAdapter != null) {
                gridAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds the whole page from the model: the adapter or placeholder, the breadcrumb trail,
     * header colours and visibility, buttons and back image, and finally edit mode.
     */
    private void bind() {
        if (model != null) {
            // The content group's theme colour has its "#" removed so it can later be parsed as
            // plain hex; for example "#1A2B3C" becomes "1A2B3C".
            String headerButtonsColor = DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup().getThemecolor();
            if (headerButtonsColor != null && headerButtonsColor.contains("#")){
                headerButtonsColor = headerButtonsColor.replace("#", "");
            }

            // The account theme colour is normalised the same way and serves as the fallback when
            // the content group has no colour.
            String accountThemeColor = DatabaseManager.getInstance().getSession().getSelectedAccount().getTheme_color();
            if (accountThemeColor != null && accountThemeColor.contains("#")){
                accountThemeColor = accountThemeColor.replace("#", "");
            }

            // Set the layout for the page reflecting all possible options.
            if (getView() != null) {
                // Loading the place holder webview.
                WebView placeHolder = (WebView) getView().findViewById(R.id.webView);
                // Setup the list view.
                ListView listView = (ListView) getView().findViewById(android.R.id.list);
                // Under the agenda layout the same list id holds a DragSortListView, so the field
                // is set here; the local ListView reference works for both layouts.
                if (model.isUseAgendaListView()) {
                    this.listView = (DragSortListView) getView().findViewById(android.R.id.list);
                }
                if (model.getCategoryItems() != null && model.getCategoryItems().size() > 0) {
                    placeHolder.setVisibility(View.GONE);
                    // Plain list layout: the grid resource flag overrides the list. Otherwise
                    // default models get a CategoryAdapter and other models a LeadAdapter.
                    if (!model.isUseAgendaListView()) {
                        listView.setVisibility(View.VISIBLE);
                        if (getResources().getBoolean(R.bool.useGridViewForCategories)) {
                            initializeGridView();
                        } else {
                            if (model.isUseDefault()) {
                                setListAdapter(new CategoryAdapter(getActivity(), model.getCategoryItems(), model.getCategoryListItemResource(), model.isShowNewTag(), model.getThemeColor(), true));
                            } else {
                                LeadAdapter mAdapter = new LeadAdapter(getActivity(), model.getCategoryItems(), model.getThemeColor());
                                setListAdapter(mAdapter);
                            }
                        }
                    } else {
                        // Agenda layout: grid or drag-sort list, with no plain adapter.
                        if (getResources().getBoolean(R.bool.useGridViewForCategories)) {
                            initializeGridView();
                        } else {
                            initializeListView();
                        }
                    }
                } else {
                    // Both references may point to the same view; each is hidden if present before
                    // the placeholder is shown.
                    if(listView !=null)
                     listView.setVisibility(View.GONE);
                    if(this.listView !=null)
                     this.listView.setVisibility(View.GONE);
                    placeHolder.setVisibility(View.VISIBLE);
                    // There are no items, so show the place holder.
                    if (model.getPlaceholderHTML() != null && !model.getPlaceholderHTML().isEmpty()) {
                        placeHolder.loadData(model.getPlaceholderHTML(), "text/html", null);
                    } else {
                        placeHolder.loadData(Localizer.Localize(Localizer.Keys.EmptyCategoryPlaceholderHtml), "text/html", null);
                    }
                }



                // Screen width in dp drives the breadcrumb wrapping thresholds below; for example
                // 1080px at density 2.625 is about 411dp.
                DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
                float dpi = metrics.widthPixels / metrics.density; //current width in DP
                TextView headerText = (TextView) getView().findViewById(R.id.tvHeaderText);
                // Breadcrumbs appear only when the resource enables them, the fragment is not
                // embedded in a linear view, and the model is not a follow-up.
                if (getResources().getBoolean(R.bool.enableBreadCrumb) && !isLinearShown && !model.isFollowUp()) {
                    
                    // Parent and child crumbs share one colour unless the multiple-colours flag
                    // gives children the second colour.
                    int parentColor = getResources().getColor(R.color.breadCrumbTextColor);                    
                    int childColor = getResources().getColor(R.color.breadCrumbTextColor);
                    
                    if(getResources().getBoolean(R.bool.userMultipleBreadcrumbColors)){
                        childColor = getResources().getColor(R.color.breadCrumbTextColorTwo);
                    }

                    // Bread Crumb Implementation.

                    final TextView tvPrevOriginal = (TextView) getView().findViewById(R.id.tvPrevOriginal);
                    // The root crumb shows the content group name followed by " > ", and only when
                    // the model has no left button taking that role.
                    if (tvPrevOriginal != null && !model.isShowButtonLeft()) {
                        tvPrevOriginal.setText(DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup().getName() + " > ");
                    }

                    // Set up the bread crumb.
                    if (model.getCategoryID() > -1 && getActivity().findViewById(R.id.tvPrev) != null) {

                        final RelativeLayout rpParent = (RelativeLayout) getActivity().findViewById(R.id.tvPrev);
                        rpParent.setVisibility(View.VISIBLE);
                        // Clicking the root crumb reports its own view id.
                        tvPrevOriginal.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                viewListener.breadCrumbPressed(tvPrevOriginal.getId());
                            }
                        });
                        
                        // The size comes from the breadcrumbTextSize resource and is applied to
                        // the root and every ancestor crumb.
                        TypedValue dpValue = new TypedValue();
                        getResources().getValue(R.dimen.breadcrumbTextSize, dpValue, true);
                        float size = dpValue.getFloat();                        
                        tvPrevOriginal.setTextSize(size);
                        tvPrevOriginal.setTextColor(parentColor);
                        
                        // Utility builds the ancestor chain. It is reversed before iterating
                        // because a for-each over a Stack walks from index 0 upward, so the
                        // reversal decides which end of the chain is laid out first.
                        final Stack<Category> categoryParentStack = Utility.createCategoryParentStack(model.getCategoryID(), false);
                        Collections.reverse(categoryParentStack);
                        // Running character count of the whole trail, starting with the root
                        // crumb, used to decide when to shorten crumbs.
                        int length = tvPrevOriginal.getText().length();
                        // Holds the crumb placed last, so the next crumb can be positioned after
                        // it and can recolour it.
                        final Stack<TextView> xrefStack = new Stack<TextView>();
                        
                        // On the home view with the swanky header, the current category, looked up
                        // by name, is appended as the final crumb.
                        if(model.isHomeView() && getResources().getBoolean(R.bool.useSwankyHeader)){                            
                            categoryParentStack.push(DatabaseManager.getInstance().getCategory(model.getParentCategoryName()));
                        }                                               
                        
                        // Groups crumbs by visual row; the character total of the current row
                        // decides whether the next crumb fits or starts a new row.
                        ArrayList<List<TextView>> rowList = new ArrayList<List<TextView>>();
                        List<TextView> currentRow = new ArrayList<TextView>();
                        rowList.add(currentRow);
                        int counter = 0;                        
                        // Crumbs from a previous bind are removed from the container first. The
                        // root crumb is part of the layout and is never in this list.
                        for (TextView oldCrumb : breadcrumbViews) {
                            rpParent.removeView(oldCrumb);
                        }
                        breadcrumbViews.clear();
                        for (final Category item : categoryParentStack) {

                            // New crumbs are always placed relative to the last row.
                            currentRow =  rowList.get(rowList.size()-1);
                            
                            final TextView tv = new TextView(getActivity().getApplicationContext());
                            tv.setText(item.getName() + " > ");
                            tv.setTextColor(childColor);
                            // The view id is set to the category id, so RelativeLayout rules can
                            // refer to the crumb and a click reports that category.
                            tv.setId(item.getId());
                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    viewListener.breadCrumbPressed(tv.getId());
                                }
                            });
                            
                            tv.setTextSize(size);
                            // Determine if it should reside on its own line.
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            
                            length = length + tv.getText().length();
                            // The first ancestor starts a row that begins with the root crumb,
                            // then measures that row to choose between placing beside it and
                            // placing below.
                            if (counter == 0) {
                                // The first row starts with the original crumb.
                                currentRow.add(tvPrevOriginal);
                                TextView lastItem = (TextView)currentRow.get(currentRow.size() -1);
                                TextView firstItem = (TextView)currentRow.get(0);
                                
                                int rowLength = 0;
                                for (TextView textView: currentRow) {
                                    rowLength= rowLength+ textView.getText().length();
                                }
                                // Wider screens allow longer rows. For example at 411dp with a row
                                // of "Home > " (7 characters), 411 is not above 440 but is above
                                // 375 and 7 is below 30, so the crumb goes to the right of the
                                // root.
                                if (lastItem != null && ((dpi > 440 && rowLength < 40) || (dpi > 375 && rowLength < 30) || (dpi <= 375 && rowLength < 24))) {
                                    lp.addRule(RelativeLayout.END_OF, lastItem.getId());
                                    // Align with the previous item.
                                    lp.addRule(RelativeLayout.ALIGN_TOP, lastItem.getId());
                                    tv.setLayoutParams(lp);
                                    currentRow.add(tv);
                                } else {
                                    // Too long for the row: the crumb goes below the root and
                                    // opens a new row.
                                    lp.addRule(RelativeLayout.BELOW, firstItem.getId());
                                    tv.setLayoutParams(lp);  
                                    
                                    List<TextView> newList =  new ArrayList<TextView>();
                                    newList.add(tv);
                                    rowList.add(newList);
                                }
                                // Once a crumb follows, the root takes the child colour; the
                                // newest crumb is given the parent colour further down.
                                tvPrevOriginal.setTextColor(childColor);
                                
                                // With long breadcrumbs off, screens of 480dp or less shorten the
                                // root to "... > " once the total reaches 30. For example root 18
                                // characters plus crumb 20 makes 38, so the root becomes 6
                                // characters and length becomes 38 - 18 + 6 = 26.
                                if(!getResources().getBoolean(R.bool.showLongBreadCrumb)){
                                    if (dpi <= 480 && length >= 30) {
                                        length = length - tvPrevOriginal.getText().length();
                                        tvPrevOriginal.setText("... > ");
                                        length = length + tvPrevOriginal.getText().length();
                                    }
                                }
                               

                            } else { // There is already a bread crumb present with out the parent insert it.
                                // Later crumbs pop the previous crumb, which was pushed at the end
                                // of the last pass, and give it the child colour.
                                TextView lastItem = (TextView)xrefStack.pop();
                                lastItem.setTextColor(childColor);
                                // Long mode wraps crumbs into rows by length; short mode keeps one
                                // line and shortens earlier crumbs instead.
                                if (getResources().getBoolean(R.bool.showLongBreadCrumb)) {
                                    int listSize = currentRow.size();
                                    TextView lastInList = (TextView)currentRow.get(listSize-1);
                                    TextView firstInList = (TextView)currentRow.get(0);
                                    
                                    int rowLength = 0;
                                    for (TextView textView: currentRow) {
                                        rowLength= rowLength+ textView.getText().length();
                                    }
                                    
                                    // Narrow screens (480dp or less), or rows over 100 characters,
                                    // use the same fit test as the first crumb.
                                    if (dpi <= 480 || rowLength > 100) {
                                        if(lastInList != null && ((dpi > 440 && rowLength < 40) || (dpi > 375 && rowLength < 30) || (dpi <= 375 && rowLength < 24))){
                                            lp.addRule(RelativeLayout.END_OF, lastInList.getId());
                                            // Align with the previous item.
                                            lp.addRule(RelativeLayout.ALIGN_TOP, lastInList.getId());
                                            tv.setLayoutParams(lp);
                                            currentRow.add(tv);
                                        } else {
                                            lp.addRule(RelativeLayout.BELOW, firstInList.getId());
                                            tv.setLayoutParams(lp);  
                                            
                                            List<TextView> newList =  new ArrayList<TextView>();
                                            newList.add(tv);
                                            rowList.add(newList);
                                        }
                                    } else {
                                        // Wide screens above 600dp break to a new row only when
                                        // the current row exceeds 80 characters. Between 480dp and
                                        // 600dp, with rows of 100 characters or fewer, the crumb
                                        // always stays on the same row.
                                        if (dpi > 600) {
                                            if (lastInList != null && rowLength > 80) {
                                                lp.addRule(RelativeLayout.BELOW, firstInList.getId());
                                                tv.setLayoutParams(lp);   
                                                
                                                List<TextView> newList =  new ArrayList<TextView>();
                                                newList.add(tv);
                                                rowList.add(newList);
                                            } else {
                                                lp.addRule(RelativeLayout.END_OF, lastInList.getId());
                                                // Align with the previous item.
                                                lp.addRule(RelativeLayout.ALIGN_TOP, lastInList.getId());
                                                tv.setLayoutParams(lp);
                                                currentRow.add(tv);
                                            }
                                        } else {
                                            lp.addRule(RelativeLayout.END_OF, lastInList.getId());
                                            // Align with the previous item.
                                            lp.addRule(RelativeLayout.ALIGN_TOP, lastInList.getId());
                                            tv.setLayoutParams(lp);
                                            currentRow.add(tv);
                                        }                                      
                                    }
                                } else {
                                    // Short mode shortens the previous crumb to "... > " once the
                                    // total reaches 30 on screens of 480dp or less, or exceeds 45
                                    // on wider ones. For example at 800dp with length 50, the
                                    // previous crumb is replaced and length drops by its old
                                    // length minus 6.
                                    if (dpi <= 480) {
                                        if (length >= 30) {
                                            length = length - lastItem.getText().length();
                                            lastItem.setText("... > ");
                                            length = length + lastItem.getText().length();
                                        }
                                    } else {
                                        if (length > 45) {
                                            length = length - lastItem.getText().length();
                                            lastItem.setText("... > ");
                                            length = length + lastItem.getText().length();
                                        }
                                    }
                                    // In short mode every crumb sits to the right of the previous
                                    // one, aligned to its top.
                                    lp.addRule(RelativeLayout.END_OF, lastItem.getId());
                                    // Align with the previous item.
                                    lp.addRule(RelativeLayout.ALIGN_TOP, lastItem.getId());
                                }

                            }                           
                           
                            // The params object already carries the rules chosen above. The newest
                            // crumb takes the parent colour until the next pass recolours it as a
                            // child.
                            tv.setLayoutParams(lp);
                            tv.setTextColor(parentColor);
                            counter++;
                            // Pushed so the next pass can pop it as its predecessor; added to the
                            // container and tracked for removal on the next bind.
                            xrefStack.add(tv);
                            rpParent.addView(tv);
                            breadcrumbViews.add(tv);
                        }
                    }
                }

                headerText.setText(model.getParentCategoryName());

                // Default the theme color.
                String themeColor = model.getThemeColor();
                // The separateColor flag replaces the model's theme colour with the headerColor
                // string resource for everything styled below.
                if (getResources().getBoolean(R.bool.separateColor)) {
                    themeColor = getResources().getString(R.string.headerColor);
                }                
                
                // The swanky header is a LinearLayout holding a main header and a breadcrumb
                // header. Weights of 0 and 100 show exactly one: the breadcrumb header on the home
                // view, the main header elsewhere.
                if (getResources().getBoolean(R.bool.useSwankyHeader)) {
                    LinearLayout header = (LinearLayout) getView().findViewById(R.id.header); 
                    if(model.isHomeView()){
                        RelativeLayout breadcrumbHeader = (RelativeLayout)header.findViewById(R.id.breadcrumbHeader);
                        RelativeLayout mainHeader = (RelativeLayout)header.findViewById(R.id.mainHeader);                        
                        if (getResources().getBoolean(R.bool.tintHeaderCustomColor) && breadcrumbHeader.getVisibility() == View.VISIBLE && headerButtonsColor != null) {
                            // Parsing six hex digits and adding 0xFF000000 makes the colour
                            // opaque; "1A2B3C" gives 0xFF1A2B3C. parseInt throws
                            // NumberFormatException for values above 7FFFFFFF, such as eight
                            // digits starting with FF.
                            breadcrumbHeader.setBackgroundColor(Integer.parseInt(headerButtonsColor, 16) + 0xFF000000);
                        }

                        if (getResources().getBoolean(R.bool.setHeaderTitleAccountThemeColor) && mainHeader.getVisibility() == View.VISIBLE) {
                            headerText.setTextColor(Integer.parseInt(headerButtonsColor, 16) + 0xFF000000);
                        }
                        
                        // Applied after the tint, so separateColor wins when both flags are on.
                        if (getResources().getBoolean(R.bool.separateColor) && breadcrumbHeader.getVisibility() == View.VISIBLE) {
                            breadcrumbHeader.setBackgroundColor(getResources().getColor(R.color.headerColor));
                        }
                        
                        mainHeader.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0));
                        breadcrumbHeader.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 100));                    
                    } else {
                        RelativeLayout breadcrumbHeader = (RelativeLayout)header.findViewById(R.id.breadcrumbHeader);
                        RelativeLayout mainHeader = (RelativeLayout)header.findViewById(R.id.mainHeader);                        
                        if (getResources().getBoolean(R.bool.tintHeaderCustomColor) && breadcrumbHeader.getVisibility() == View.VISIBLE && headerButtonsColor != null) {
                            breadcrumbHeader.setBackgroundColor(Integer.parseInt(headerButtonsColor, 16) + 0xFF000000);
                        }

                        if (getResources().getBoolean(R.bool.setHeaderTitleAccountThemeColor) && mainHeader.getVisibility() == View.VISIBLE) {
                            headerText.setTextColor(Integer.parseInt(headerButtonsColor, 16) + 0xFF000000);
                        }
                        
                        if (getResources().getBoolean(R.bool.separateColor) && breadcrumbHeader.getVisibility() == View.VISIBLE) {
                            breadcrumbHeader.setBackgroundColor(getResources().getColor(R.color.headerColor));
                        }
                        
                        mainHeader.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 100));
                        breadcrumbHeader.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0));  
                    }
                    
                    // When neither title-colour flag is on, the title falls back to the
                    // categorylist_headertext colour.
                    if(!getResources().getBoolean(R.bool.setHeaderTitleThemeColor) && !getResources().getBoolean(R.bool.setHeaderTitleAccountThemeColor)){
                        headerText.setTextColor(getResources().getColor(R.color.categorylist_headertext));
                    }
                    
                    if(!model.getShowHeader()){
                        header.setVisibility(View.GONE);
                    }
                } else {
                    // Classic header: a RelativeLayout whose background and title colour are set
                    // by a series of flags, where a later flag overwrites an earlier one.
                    final TextView tvPrevOriginal = (TextView) getView().findViewById(R.id.tvPrevOriginal);
                    RelativeLayout header = (RelativeLayout) getView().findViewById(R.id.header);

                    if (getResources().getBoolean(R.bool.separateColor)) {
                        themeColor = getResources().getString(R.string.headerColor);
                    }

                    // The header is coloured only when the model has a theme colour. Values
                    // containing "#" go through Color.parseColor; bare hex is parsed and made
                    // opaque. themeColor may hold the headerColor string at this point.
                    if (model.getThemeColor() != null && model.getThemeColor().length() > 0) {                        
                        if (themeColor.contains("#")) {
                            header.setBackgroundColor(Color.parseColor(themeColor));
                        } else {
                            header.setBackgroundColor(Integer.parseInt(themeColor, 16) + 0xFF000000);
                        }
                    }

                    if (!model.getShowHeader()) {
                        header.setVisibility(View.GONE);
                    }

                    // Tinting prefers the content group colour and falls back to the account
                    // colour, both already stripped of "#".
                    if (getResources().getBoolean(R.bool.tintHeaderThemeColor)) {
                        if (DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup().getThemecolor() != null) {
                            header.setBackgroundColor(Integer.parseInt(headerButtonsColor, 16) + 0xFF000000);
                        } else {
                            header.setBackgroundColor(Integer.parseInt(accountThemeColor, 16) + 0xFF000000);
                        }
                    }

                    // The custom header colour is applied always, or, with the WhenNoBreadcrumb
                    // flag, only when the root crumb is missing or hidden.
                    if (getResources().getBoolean(R.bool.tintHeaderCustomColor)) {
                        if (getResources().getBoolean(R.bool.tintHeaderCustomColorWhenNoBreadcrumb)) {
                            if (tvPrevOriginal == null || tvPrevOriginal.getVisibility() != View.VISIBLE) {
                                header.setBackgroundColor(getResources().getColor(R.color.headerColor));
                            }
                        } else {
                            header.setBackgroundColor(getResources().getColor(R.color.headerColor));
                        }
                    }

                    // The title takes the theme colour only when no root crumb is visible, with
                    // the same content group then account fallback.
                    if (getResources().getBoolean(R.bool.setHeaderTitleThemeColor) && (tvPrevOriginal == null || tvPrevOriginal.getVisibility() != View.VISIBLE)) {
                        if (DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup().getThemecolor() != null) {
                            headerText.setTextColor(Integer.parseInt(headerButtonsColor, 16) + 0xFF000000);
                        } else {
                            headerText.setTextColor(Integer.parseInt(accountThemeColor, 16) + 0xFF000000);
                        }
                    }

                    // The classic header never shows the slideshow button from this fragment.
                    Button btn = (Button) getView().findViewById(R.id.btnSlideShow);
                    if (btn != null){   
                        btn.setVisibility(View.GONE);
                    }    
                }

                // Set up the images
                final ImageView backImage = (ImageView) getActivity().findViewById(R.id.ivBack);
                // The back image, plus image and right button live in the activity's header, so
                // they are looked up through the activity.
                ImageView headerImage = (ImageView) getActivity().findViewById(R.id.ivHeaderPlus);
                final ButtonWithFont btnRight = (ButtonWithFont) getActivity().findViewById(R.id.btnRight);

                // The right button is made transparent, tinted with the resolved theme colour, or
                // left as is, depending on resource flags.
                if (getResources().getBoolean(R.bool.enableBtnRight)) {
                    if (getActivity().getResources().getBoolean(R.bool.useTransparentBackgroundforButtons)) {

                        btnRight.setBackgroundColor(Color.parseColor("#00000000"));

                    } else {
                        if (!getResources().getBoolean(R.bool.disableBackButtontint)) {
                            Utility.TintButtonBackgroundImage(btnRight, themeColor);
                        }
                    }

                    // The model decides visibility; when shown, the label comes from the model and
                    // a resource flag can force the header text colour.
                    if (!model.isShowHeaderRight()) {
                        btnRight.setVisibility(View.GONE);
                    } else {
                        if (getResources().getBoolean(R.bool.useCustomColorBtnRight)) {
                            btnRight.setTextColor(getResources().getColor(R.color.categorylist_headertext));
                        }
                        btnRight.setVisibility(View.VISIBLE);
                        btnRight.setText(model.getHeaderRightString());
                    }
                }

                // Back image visibility.
                if (backImage != null) {
                    // Agenda models always show the back image, whatever showBackImage says.
                    if (model.getShowBackImage() || model.isAgenda()) {
                        backImage.setVisibility(View.VISIBLE);
                        if (!getResources().getBoolean(R.bool.disableBackButtontint)) {
                            backImage.setColorFilter(getResources().getColor(R.color.tintColor));
                        }
                    } else {
                        backImage.setVisibility(View.GONE);
                    }
                }

                // Set the position of the header.
                if (getResources().getBoolean(R.bool.centerCategoryHeaderText) && backImage.getVisibility() != View.VISIBLE) {
                    // Without a visible back image the title is centred, which drops any earlier
                    // positioning rules.
                    RelativeLayout.LayoutParams layoutParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParameters.addRule(RelativeLayout.CENTER_IN_PARENT);
                    headerText.setLayoutParams(layoutParameters);
                }
                
                // The menu-title variant also centres the title and sets its size to 20.
                if (getResources().getBoolean(R.bool.categoryHeaderTextAsMenuTitle) && backImage.getVisibility() != View.VISIBLE) {
                    RelativeLayout.LayoutParams layoutParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParameters.addRule(RelativeLayout.CENTER_IN_PARENT);
                    headerText.setLayoutParams(layoutParameters);
                    headerText.setTextSize(20);
                }

                if (getResources().getBoolean(R.bool.showHeaderandFooter)) {
                    TextView footer = (TextView) getView().findViewById(R.id.gHeader);
                    ImageView footerBar = (ImageView) getView().findViewById(R.id.downArrow);
                    // Models that hide their title also hide the gHeader text and its downArrow
                    // image.
                    if (!model.isShowTitle()) {
                        footer.setVisibility(View.GONE);
                        footerBar.setVisibility(View.GONE);
                    }
                }

                // The top border is shown when borders are enabled and the model asks for them;
                // the left border only if the layout has one.
                if (getResources().getBoolean(R.bool.enableBorders)) {
                    if (model.isShowBorders()) {
                        View view = getView().findViewById(R.id.vTopBorder);
                        View leftView = getView().findViewById(R.id.vLeftBorder);
                        view.setVisibility(View.VISIBLE);
                        if (leftView != null) {
                            leftView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                //If use swanky header then need to fix up the header/breadcrumb section and the plus button
                if (getResources().getBoolean(R.bool.useSwankyHeader)) {
                    // Second pass over the swanky header: repeats the home/non-home weights and,
                    // for non-home views, wires the plus and back controls.
                    LinearLayout header = (LinearLayout) getView().findViewById(R.id.header);
                    if (model.isHomeView()) {
                        RelativeLayout breadcrumbHeader = (RelativeLayout)header.findViewById(R.id.breadcrumbHeader);
                        RelativeLayout mainHeader = (RelativeLayout)header.findViewById(R.id.mainHeader);
                        mainHeader.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0));
                        breadcrumbHeader.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 100));                    
                    } else {
                        RelativeLayout breadcrumbHeader = (RelativeLayout)header.findViewById(R.id.breadcrumbHeader);
                        RelativeLayout mainHeader = (RelativeLayout)header.findViewById(R.id.mainHeader);
                        mainHeader.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 100));
                        breadcrumbHeader.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0));
                        // Outside the home view the breadcrumb header is also removed from layout,
                        // not just given zero weight.
                        breadcrumbHeader.setVisibility(View.GONE);

                        //Set the plus button
                        final ImageView swankyHeaderImage = (ImageView) getView().findViewById(R.id.ivHeaderPlusSwanky);

                        //If show header plus is true and if not hide agenda tab, show the image, otherwise do not
                        if((!model.isShowHeaderPlus() || SettingsManager.Companion.boolForKey(SettingsManager.Keys.hideAgendaTab))){
                            // Reached when the model hides the plus or the hideAgendaTab setting
                            // is on.
                            if(swankyHeaderImage != null) {
                                swankyHeaderImage.setVisibility(View.GONE);
                            }
                        } else if (swankyHeaderImage != null) {
                            swankyHeaderImage.setVisibility(View.VISIBLE);
                            //Set the listener
                            swankyHeaderImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    viewListener.onHeaderPlusClicked(swankyHeaderImage);
                                }
                            });
                        }

                        //Show the back button if show back image is true
                        if(model.isShowBackImage()){
                            // The swanky back image acts like the system back button.
                            final ImageView swankyBack = (ImageView) getView().findViewById(R.id.ivSwankyBack);
                            if(swankyBack != null){
                                swankyBack.setVisibility(View.VISIBLE);
                                if (!getResources().getBoolean(R.bool.disableBackButtontint)) {
                                    swankyBack.setColorFilter(getResources().getColor(R.color.tintColor));
                                }
                                swankyBack.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        getActivity().onBackPressed();
                                    }
                                });
                            }
                        }
                    }

                    //Hide the header if showheader is set to false
                    if(!model.getShowHeader()){
                        // showHeader false hides the whole swanky header, including both inner
                        // headers.
                        header.setVisibility(View.GONE);
                    }
                }

                // Agenda models take their edit state from the model. editMode runs only when that
                // state is on, and it then rebuilds the list with removal enabled.
                if (model.isAgenda()) {
                    isEditMode = model.isEditMode();
                    if (isEditMode) {
                        editMode();
                    }
                }

                // The divider height comes from the model and is applied to the list ListFragment
                // manages.
                getListView().setDividerHeight(model.getDividerHeight());
            }
        }
    }

    /**
     * Restores the edit mode
     */
    @Override
    public void onResume() {
        // Agenda models reapply the stored edit state in both directions. Non-default models
        // reload the leads for the selected convention into the model; the fragment does not
        // rebind here.
        super.onResume();
        if (model != null && model.isAgenda()) {
            isEditMode = model.isEditMode();
            editMode();
        } else if (model != null && !model.isUseDefault()) {
            Convention convention = DatabaseManager.getInstance().getSelectedConvention();
            ArrayList<CategoryListItem> items = Utility.mapCategoryListItems(DatabaseManager.getInstance().getLeads(convention.getConvention_id()),null);
            model.setCategoryItems(items);
        }
    }

    @Override
    public void onStop() {
        // Saves the local edit flag into the model so bind and onResume can restore it when the
        // view returns.
        super.onStop();
        if (model != null) {
            model.setEditMode(isEditMode);
        }
    }

    /**
     * Builds a new CategoryAdapter over the model's items and a new DragSortController on each
     * call, so earlier controller settings do not carry over.
     */
    private void initializeListView() {
        if (getView() != null) {
            WebView webView = (WebView) getView().findViewById(R.id.webView);
            webView.setVisibility(View.GONE);
        }
        // Setup drag n drop listview.
        agendaAdapter = new CategoryAdapter(getActivity(),
                model.getCategoryItems(),
                R.layout.category_listitem,
                model.isShowNewTag(),
                model.getThemeColor(), true);
        try {
            // A failed lookup or cast is printed and listView keeps its previous value, which the
            // lines below then use.
            listView = (DragSortListView) getView().findViewById(android.R.id.list);            

        } catch (Exception e) {
            e.printStackTrace();
        }

        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(agendaAdapter);
        listView.setRemoveListener(onRemove);
        // The same controller is installed as float-view manager and touch listener;
        // DragSortListView needs both to start drags and removals.
        controller = new DragSortController(listView);
        // Removal is tied to the ivDelete view in each row and starts disabled, so only edit mode
        // turns it on.
        controller.setClickRemoveId(R.id.ivDelete);
        controller.setRemoveEnabled(false);

        // In edit mode removal and sorting are on and the row arrows are hidden, so the delete
        // controls take their place.
        if (isEditMode) {
            controller.setRemoveEnabled(true);
            agendaAdapter.setHideIVArrow(true);
            controller.setSortEnabled(true);
        } else {
            controller.setSortEnabled(false);
        }

        controller.setRemoveMode(0);
        listView.setFloatViewManager(controller);
        listView.setOnTouchListener(controller);
        listView.setLongClickable(true);
        // Setting an item click listener replaces the one ListFragment installed, so clicks on
        // this list take this path instead of onListItemClick; the behaviour matches it.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                listView.setSelection(position);
                listView.setItemChecked(position, true);
                if(model.isUseDefault()){
                    agendaAdapter.notifyDataSetChanged();                           
                }
                Log.i(TAG, String.format("Category menu list item click position: %s", position));
                viewListener.onMenuItemChanged((CategoryListItem) listView.getItemAtPosition(position), v);
            }
        });
    }

    /**
     * Builds a new grid adapter on each call and shows the grid, then hides the placeholder and
     * the ListFragment list so only the grid is visible.
     */
    private void initializeGridView() {
        gridView = (GridView) getView().findViewById(R.id.categoryGrid);
        if (gridView != null) {

            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            float logicalDensity = metrics.density;
            int px = metrics.widthPixels;

            int currentOrientation = getResources().getConfiguration().orientation;           
            Configuration config = getResources().getConfiguration();
            // One column in portrait and two in landscape, decided when the grid is built.
            if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {

                gridView.setNumColumns(1);
            } else {
               
                gridView.setNumColumns(2);
            }

            // Embedded in a linear view, the fragment's root gets a transparent background so the
            // host shows through.
            if(isLinearShown){
                getView().setBackground(getResources().getDrawable(R.color.transparent));
            }
            
            gridAdapter = new CategoryGridViewAdapter(getActivity(),
                    model.getCategoryItems(),
                    R.layout.homecategory_listitem);
            gridView.setAdapter(gridAdapter);
            gridView.setVisibility(View.VISIBLE);
            // Grid clicks follow the same select, refresh and notify flow as list clicks.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                    gridView.setSelection(position);
                    gridView.setItemChecked(position, true);
                    if (model.isUseDefault()) {
                        gridAdapter.notifyDataSetChanged();
                    }
                    Log.i(TAG, String.format("Category menu list item click position: %s", position));
                    viewListener.onMenuItemChanged((CategoryListItem) gridView.getItemAtPosition(position), v);
                }
            });

        }
        
        WebView webView = (WebView) getView().findViewById(R.id.webView);
        webView.setVisibility(View.GONE);
        
        getListView().setVisibility(View.GONE);
    }
    
    /**
     * Loads a background image from the app storage directory. Null, empty and "themenull" names
     * mean no image, and a resource flag must also allow it.
     */
    private void setBackgroundImage(Activity activity, String fileName, ImageView backgroundImage){
        if(fileName != null){
            File imageFile = null;
            if(!fileName.equals("") && !fileName.equals("themenull")) {
                imageFile = new File(StorageHelper.getStorageDir(activity), fileName);
            } else {
                imageFile = null;
            }
            
            if(backgroundImage != null && imageFile != null  && getResources().getBoolean(R.bool.showCategoryBackgroundImageNonHomeView)){           
                if(getResources().getBoolean(R.bool.blurBackgroundImage)){
                    // Blurred with radius 20 via Utility, or loaded through Picasso resized to
                    // 1024 by 768.
                    backgroundImage.setImageBitmap(Utility.blurImage(getContext(), imageFile, 20));
                } else {
                    Picasso.with(activity).load(imageFile).resize(1024, 768).into(backgroundImage);
                }
            }
        }       
    }
    
    /**
     * Adds swipe-left removal to mRecyclerView, whose adapter must be a SwipeAdapter. With undo
     * on, swiped rows are only marked pending; otherwise they are removed at once.
     */
    private void setUpItemTouchHelper() {

        // No drag directions and left swipes only, which is why onMove always returns false.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            Drawable background;
            Drawable xMark;
            int xMarkMargin;
            boolean initiated;

            // Drawing resources are created on the first draw and reused after that, guarded by
            // the initiated flag.
            private void init() {
                background = new ColorDrawable(Color.RED);
                xMark = ContextCompat.getDrawable(getActivity(), R.drawable.ic_clear_24dp);
                xMark.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                xMarkMargin = 16;
                initiated = true;
            }

            // not used, as the first parameter above is 0
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            // When an item is swiped, mark it for pending removal or remove it
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                int swipedPosition = viewHolder.getAdapterPosition();
                SwipeAdapter adapter = (SwipeAdapter) mRecyclerView.getAdapter();
                boolean undoOn = adapter.isUndoOn();
                if (undoOn) {
                    adapter.pendingRemoval(swipedPosition);
                } else {
                    adapter.remove(swipedPosition);
                }
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int position = viewHolder.getAdapterPosition();
                SwipeAdapter adapter = (SwipeAdapter) recyclerView.getAdapter();
                // A row already pending removal returns 0, which disables further swipes on it
                // until the adapter settles it.
                if (adapter.isUndoOn() && adapter.isPendingRemoval(position)) {
                    return 0;
                }
                return super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

                View itemView = viewHolder.itemView;

                // skip view holders that no longer have an adapter position
                if (viewHolder.getAdapterPosition() == -1) {
                    return;
                }

                if (!initiated) {
                    init();
                }

                // draw red background
                background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                background.draw(c);

                // draw x mark
                int itemHeight = itemView.getBottom() - itemView.getTop();
                int intrinsicWidth = xMark.getIntrinsicWidth();
                int intrinsicHeight = xMark.getIntrinsicWidth();

                int xMarkLeft = itemView.getRight() - xMarkMargin - intrinsicWidth;
                int xMarkRight = itemView.getRight() - xMarkMargin;
                // The x mark sits 16 pixels in from the right edge and is centred vertically; with
                // item height 120 and icon size 48 its top is 36 below the item top.
                int xMarkTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                int xMarkBottom = xMarkTop + intrinsicHeight;
                xMark.setBounds(xMarkLeft, xMarkTop, xMarkRight, xMarkBottom);

                xMark.draw(c);

                // The superclass then translates the item view by dX so the red area shows from
                // under it.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    /**
     * RecyclerView that setUpItemTouchHelper attaches the swipe helper to, and whose adapter
     * onSwiped reads.
     */
    RecyclerView mRecyclerView;

    /**
     * Implemented by the host to receive user actions; the fragment only forwards them and updates
     * its own views.
     */
    public interface ViewListener {
        void onHeaderPlusClicked(ImageView view);
        void onHeaderRightClicked(View v);
        void onHeaderLeftClicked(View v);
        /**
         * Receives a category id for ancestor crumbs, or the tvPrevOriginal view id for the root
         * crumb.
         */
        void breadCrumbPressed(int id);
        void onMenuItemChanged(CategoryListItem item, View v);
        /**
         * Called from the drag-sort remove callback; the fragment refreshes its adapters
         * afterwards but removes no data itself.
         */
        void onCategoryDeleted(CategoryListItem item);
    }
}
