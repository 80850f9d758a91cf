/*
 * Shows the home screen's categories from a CategoryListModel, either in the fragment's own
 * ListView or in a GridView, and passes clicks to a host ViewListener. The host calls
 * setViewListener and setModel before the view is built: setModel subscribes two listeners to the
 * model, and onCreateView may already call the listener. onCreateView picks a layout and gives the
 * root LinearLayout weights chosen by boolean resources and orientation. onActivityCreated styles
 * the list and then calls bind, which fills the adapter or shows placeholder HTML in a WebView,
 * and can also load a splash template, set up the grid and show a theme background image. Model
 * events then refresh the adapter or rerun bind, and isTopLevelShown gates the adapter refresh.
 */
package com.valnotix.adr.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.squareup.picasso.Picasso;
import com.valnotix.adr.R;
import com.valnotix.adr.activities.HomeActivity;
import com.valnotix.adr.adapters.CategoryAdapter;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.Category;
import com.valnotix.adr.db.models.FileRecord;
import com.valnotix.adr.events.Event;
import com.valnotix.adr.events.EventListener;
import com.valnotix.adr.models.CategoryListItem;
import com.valnotix.adr.models.CategoryListModel;
import com.valnotix.adr.util.DownloadFile;
import com.valnotix.adr.util.DownloadInfo;
import com.valnotix.adr.util.IDownloadFileDelegate;
import com.valnotix.adr.util.Localizer;
import com.valnotix.adr.util.SingletonSyncHelper;
import com.valnotix.adr.util.StorageHelper;
import com.valnotix.adr.util.Utility;

import java.io.File;
import java.util.HashMap;
import java.util.Objects;

public class HomeCategoryFragment extends ListFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = "appdataroom";
    /**
     * Fixed at zero. It is the value onSaveInstanceState writes under "curChoice".
     */
    final int mCurCheckPosition = 0;
    /**
     * Assigned only by bind when grid mode is on and the layout has R.id.categoryGrid. Until then
     * it is null, so the model listener and the group title code check it before use.
     */
    GridView gridview;
    /**
     * Maps a file record id to true when downloadNow queues that record for download.
     */
    HashMap<Integer, Boolean> downloadList = new HashMap<Integer, Boolean>();
    /**
     * Set by downloadNow once a record is queued. While it is true, further downloadNow calls do
     * nothing.
     */
    boolean downloading;
    /**
     * Remembered by loadBitmap so the download callback still has a Context for Picasso when the
     * fragment is detached and getActivity() returns null.
     */
    Activity currentActivity = null;
    private boolean isPositionSet = false;
    /**
     * True after each onCreateView and false after a list item click. The item-change listener
     * refreshes the adapter only while it is true.
     */
    private boolean isTopLevelShown = true;
    private ViewListener viewListener;
    /**
     * Supplied by setModel and read by nearly every method. Several paths check it for null
     * because the view can be built before a model is set.
     */
    private CategoryListModel model;
    /**
     * Runs on "categoryListCategoryItemsChanged". It returns early when the fragment is not added,
     * because getResources() on a detached fragment throws IllegalStateException.
     */
    private EventListener categoryListModelChangedListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (!isAdded()) {
                return;
            }

            // Once a category has been clicked (isTopLevelShown false), new model items are not
            // pushed into the adapter.
            if (isTopLevelShown) {

                if (getResources().getBoolean(R.bool.useGridViewForHomeCategories))
                {
                    // In grid mode the grid gets a fresh CategoryGridViewAdapter. The grid is null
                    // until bind has found it, and then the event is ignored.
                    if (gridview != null) {
                        gridview.setAdapter(new CategoryGridViewAdapter(getActivity(), model.getCategoryItems(), R.layout.homecategory_listitem));
                    }
                } else {

                    // Keeps the existing adapter and only swaps its items. The cast holds because
                    // every setListAdapter call in this class passes a CategoryAdapter. A new
                    // adapter is built only when none is set yet.
                    if (getListAdapter() != null) {
                        CategoryAdapter categoryAdapter = ((CategoryAdapter) getListAdapter());
                        categoryAdapter.setCategoryListItems(model.getCategoryItems());
                    } else {
                        CategoryAdapter categoryAdapter = new CategoryAdapter(getActivity(),
                                model.getCategoryItems(), R.layout.homecategory_listitem,
                                model.getThemeColor(), false, true, model.isGroupShowing());
                        setListAdapter(categoryAdapter);

                    }
                    // Refreshes the header from the session's selected content group. In grid mode
                    // this step is skipped.
                    if (getResources().getBoolean(R.bool.useHomeCategoryListHeader)) {
                        setHomeHeaderText();
                    }
                }
            }
        }
    };
    /**
     * Looked up in onCreateView only when the header option is on. Otherwise it stays null and
     * setHomeHeaderText does nothing.
     */
    private TextView tvHeader;
    /**
     * Runs on "themeImageChanged" and reruns the whole bind pass, so the adapter, placeholder,
     * template and background image are all rebuilt.
     */
    private EventListener themeImageChangedListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            bind();
        }
    };

    /**
     * Builds the root view and sizes it for its place in the parent LinearLayout. The first
     * matching resource flag in the chain below decides the weight. A width or height of 0 along
     * the split axis lets the weight alone set that dimension: weight 40 beside siblings of total
     * weight 60 takes 40 percent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "HomeCategoryFragment onCreateView");
        // Resets the top-level flag so a recreated view responds to model item changes again.
        isTopLevelShown = true;

        View v;
        ViewGroup vg;
        LayoutInflater vi;
        vi = (LayoutInflater) inflater.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // category_list is used whenever a legacy flag, the overlay flag or a missing
        // custom-layout flag applies. home_customlayout is used only for a custom, non-legacy,
        // non-overlay layout in landscape. For example, with custom layout on and legacy and
        // overlay off: landscape gets home_customlayout and portrait gets category_list.
        if (getResources().getBoolean(R.bool.useLegacyHomeLayout) || DatabaseManager.getInstance().getSession().getSelectedAccount().isUseLegacyLayout() || getResources().getBoolean(R.bool.useCustomHomeLayout) == false || getResources().getBoolean(R.bool.overlayCategoriesOnThemeImageHomeView)) {
            v = vg = (ViewGroup) inflater.inflate(R.layout.category_list, container, false);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            v = vg = (ViewGroup) inflater.inflate(R.layout.home_customlayout, container, false);
        } else {
            v = vg = (ViewGroup) inflater.inflate(R.layout.category_list, container, false);
        }

        // Screen width in dp
        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        // Converts pixels to dp. A 1080 px wide screen at density 3.0 gives 360 dp.
        float dpWidth = metrics.widthPixels / metrics.density;


        // In overlay mode the view fills both directions with weight 100, so the categories sit
        // over the theme image rather than beside it.
        if (getResources().getBoolean(R.bool.overlayCategoriesOnThemeImageHomeView) && getResources().getBoolean(R.bool.useLegacyHomeLayout) == false && DatabaseManager.getInstance().getSession().getSelectedAccount().isUseLegacyLayout() == false) {
            LinearLayout.LayoutParams heightWeightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 100);
            vg.setLayoutParams(heightWeightParams);
        } else if (getResources().getBoolean(R.bool.homeView_theme60_cat40)) { // custom weight for splitLayout
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LinearLayout.LayoutParams heightWeightParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 40);
                vg.setLayoutParams(heightWeightParams);
            } else {

                LinearLayout.LayoutParams widthWeightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 40);
                vg.setLayoutParams(widthWeightParams);
            }
        } else if (getResources().getBoolean(R.bool.forSibone) || getResources().getBoolean(R.bool.forIDDSI)) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Below 361 dp the width starts at 100 px before the weight is added. The 360 dp
                // example above (1080 px at density 3.0) lands here; 361 dp or more uses width 0.
                if (dpWidth < 361) {
                    LinearLayout.LayoutParams heightWeightParams = new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.MATCH_PARENT, 100);
                    vg.setLayoutParams(heightWeightParams);
                } else {
                    LinearLayout.LayoutParams heightWeightParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 100);
                    vg.setLayoutParams(heightWeightParams);
                }
            } else {
                LinearLayout.LayoutParams widthWeightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 40);
                vg.setLayoutParams(widthWeightParams);
            }
        } else if (getResources().getBoolean(R.bool.forQnet)) {

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LinearLayout.LayoutParams heightWeightParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 30);
                vg.setLayoutParams(heightWeightParams);
            } else {
                LinearLayout.LayoutParams widthWeightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 30);
                vg.setLayoutParams(widthWeightParams);
            }

        } else if (getResources().getBoolean(R.bool.homeView_theme65_cat35)) {

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LinearLayout.LayoutParams heightWeightParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 65);
                vg.setLayoutParams(heightWeightParams);
            } else {
                LinearLayout.LayoutParams widthWeightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 75);
                vg.setLayoutParams(widthWeightParams);
            }

        } else if (getResources().getBoolean(R.bool.homeView_theme75_navistar25)) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LinearLayout.LayoutParams heightWeightParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 50);
                vg.setLayoutParams(heightWeightParams);
            } else {
                LinearLayout.LayoutParams widthWeightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 65);
                vg.setLayoutParams(widthWeightParams);
            }
        } else if (getResources().getBoolean(R.bool.homeView_theme75_ic_bus25)) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LinearLayout.LayoutParams heightWeightParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 50);
                vg.setLayoutParams(heightWeightParams);
            } else {
                LinearLayout.LayoutParams widthWeightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 60);
                vg.setLayoutParams(widthWeightParams);
            }
        } else if (getResources().getBoolean(R.bool.homeView_theme40_cat60)) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LinearLayout.LayoutParams heightWeightParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 50);
                vg.setLayoutParams(heightWeightParams);
            } else {
                LinearLayout.LayoutParams widthWeightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 60);
                vg.setLayoutParams(widthWeightParams);
            }
        } else if (getResources().getBoolean(R.bool.homeView_theme55_cat45)) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LinearLayout.LayoutParams heightWeightParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 50);
                vg.setLayoutParams(heightWeightParams);
            } else {
                LinearLayout.LayoutParams widthWeightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 54);
                vg.setLayoutParams(widthWeightParams);
            }
        } else {
            // Any orientation other than portrait gets the side-by-side width-0 split. In portrait
            // the view stacks with height 0 unless sideBySideHomeScreen is set, and then it sits
            // beside its sibling with weight 45.
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                LinearLayout.LayoutParams heightWeightParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 40);
                vg.setLayoutParams(heightWeightParams);
            } else {
                if (getResources().getBoolean(R.bool.sideBySideHomeScreen) == false) {
                    LinearLayout.LayoutParams widthWeightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 40);
                    vg.setLayoutParams(widthWeightParams);
                } else {
                    LinearLayout.LayoutParams widthWeightParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 45);
                    vg.setLayoutParams(widthWeightParams);
                }

            }
        }
        // Tells the host which parent category is shown, unless the session uses downloadable
        // categories. viewListener must already be set whenever the model has a parent category.
        if (model != null && model.getParentCategory() != null &&
                !DatabaseManager.getInstance().getSession().isDownloadableCategories()) {
            viewListener.onCategoryDisplayed(model.getParentCategory());
        }

        // The header mode clears the root background and fills the header from the session's
        // content group.
        if (getResources().getBoolean(R.bool.useHomeCategoryListHeader)) {
            v.setBackgroundColor(Color.TRANSPARENT);
            tvHeader = vg.findViewById(R.id.homecategorylist_header);
            setHomeHeaderText();
        }
        // Runs on every view creation, including after rotation.
        Utility.showLoginReminder(getActivity());

        return vg;
    }

    /**
     * Grid clicks only: bind registers this fragment as the grid's item listener. Unlike list
     * clicks, a grid click leaves isTopLevelShown unchanged.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Log.i(TAG, String.format("Category menu list item click position: %s", position));
        viewListener.onMenuItemChanged((CategoryListItem) gridview.getItemAtPosition(position));

    }

    public void setViewListener(ViewListener listener) {
        this.viewListener = listener;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Always stores 0, because the field is final.
        outState.putInt("curChoice", mCurCheckPosition);
    }

    /**
     * List clicks go to the host first. Clearing isTopLevelShown afterwards stops later
     * item-change events from replacing the list the host now controls.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        viewListener.onMenuItemChanged((CategoryListItem) getListView().getItemAtPosition(position));

        Log.i(TAG, String.format("Category menu list item click position: %s", position));

        isPositionSet = false;
        isTopLevelShown = false;
    }

    public boolean isTopLevelShown() {
        return isTopLevelShown;
    }

    public CategoryListModel getModel() {
        return model;
    }

    /**
     * The model must be non-null, since both listeners are registered on it at once. Call this
     * before the view is created so the onCreateView and border checks can see it.
     */
    public void setModel(CategoryListModel model) {
        this.model = model;
        model.addListener("categoryListCategoryItemsChanged", categoryListModelChangedListener);
        model.addListener("themeImageChanged", themeImageChangedListener);
    }

    /**
     * Styles the ListView for the active resource flags, then calls bind. The first bind therefore
     * runs after both the view and the list exist.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Hide the header
        View header = getView().findViewById(R.id.header);
        if (header != null) {
            header.setVisibility(View.GONE);
        }
        // Show the borders if enabled.
        if (getResources().getBoolean(R.bool.enableBorders) && model != null && model.isShowBorders()) {
            View topBorder = getView().findViewById(R.id.vTopBorder);
            View leftBorder = getView().findViewById(R.id.vLeftBorder);
            if (topBorder != null) {
                topBorder.setVisibility(View.VISIBLE);
            }
            if (leftBorder != null) {
                leftBorder.setVisibility(View.VISIBLE);
            }
        }

        // The first flag in this chain that matches wins, so later flags are ignored even when
        // they are also set.
        if (getResources().getBoolean(R.bool.forGraco)) {
            getListView().setDividerHeight(1);
            getListView().setBackgroundColor(Color.TRANSPARENT);
            getListView().setPadding(40, 0, 20, 0);
        } else if (getResources().getBoolean(R.bool.overlayCategoriesOnThemeImageHomeView) && getResources().getBoolean(R.bool.useLegacyHomeLayout) == false && DatabaseManager.getInstance().getSession().getSelectedAccount().isUseLegacyLayout() == false) {
            // Divider height 3 is the overlay default. The homeListViewDividerHeight resource
            // overrides it below when nonzero.
            getListView().setDividerHeight(3);
            DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
            float dpWidth = metrics.widthPixels / metrics.density;

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int landscapeForToroWidth = metrics.widthPixels / 2;
            } else {
                int potraitForToroWidth = metrics.widthPixels / 4;
            }

            // Shows the selected content group's name above the list. R.id.gHeader must exist in
            // the layout on this path.
            if (getResources().getBoolean(R.bool.forToro)) {
                TextView tvGroupTitle = getView().findViewById(R.id.gHeader);
                tvGroupTitle.setText(DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup().getName());

                Log.i("appdataroom", "tae dpwidth: " + dpWidth + " " + tvGroupTitle.getText().length());

                tvGroupTitle.setPadding(10, 0, 0, 0);

            }

            // Pushes the list down by a fraction of the screen height: 1920 px with a divisor of 4
            // gives a 480 px top margin. If the parent is not a RelativeLayout, the
            // ClassCastException is caught and the list keeps its layout. A divisor of 0 throws
            // ArithmeticException, which the same catch absorbs.
            if (getResources().getBoolean(R.bool.customHomeCategoryLayoutParams)) {
                try {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getListView().getLayoutParams();
                    layoutParams.topMargin = metrics.heightPixels / getResources().getInteger(R.integer.homeCategoryDivisor);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    getListView().setLayoutParams(layoutParams);
                    if (getResources().getBoolean(R.bool.stackHomeCategoriesFromBottom)) {
                        getListView().setStackFromBottom(true);
                    }
                } catch (RuntimeException ex) {
                }
            }

            if (getResources().getInteger(R.integer.homeListViewDividerHeight) != 0) {
                getListView().setDividerHeight(getResources().getInteger(R.integer.homeListViewDividerHeight));
            }

            // Pins the list to the top. topMarginForHomeListView replaces the margin only when it
            // is nonzero.
            if (getResources().getBoolean(R.bool.alignHomeListViewTop)) {
                try {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getListView().getLayoutParams();
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                    if (getResources().getInteger(R.integer.topMarginForHomeListView) != 0) {
                        layoutParams.topMargin = getResources().getInteger(R.integer.topMarginForHomeListView);
                    }
                    if (getResources().getBoolean(R.bool.stackHomeCategoriesFromBottom)) {
                        getListView().setStackFromBottom(true);
                    }
                    getListView().setLayoutParams(layoutParams);
                } catch (RuntimeException ex) {

                }
            }

        } else if (getResources().getBoolean(R.bool.customHomeCategoryLayoutParams)) {
            // homeCategoryDivisor also serves as the divider height in pixels here, while
            // elsewhere it divides the screen height.
            getListView().setDivider(getResources().getDrawable(R.drawable.categoryDividerResource));
            getListView().setDividerHeight(getResources().getInteger(R.integer.homeCategoryDivisor));
            getListView().setDividerHeight(getResources().getInteger(R.integer.homeCategoryDivisor));

            // Only the top padding depends on orientation; left, right and bottom come from the
            // same resources in both.
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                getListView().setPadding(getResources().getInteger(R.integer.homeListViewLeftPadding), getResources().getInteger(R.integer.homeListViewTopPaddingLandscape), getResources().getInteger(R.integer.homeListViewRightPadding), getResources().getInteger(R.integer.homeListViewBottomPadding));
            } else {
                getListView().setPadding(getResources().getInteger(R.integer.homeListViewLeftPadding), getResources().getInteger(R.integer.homeListViewTopPadding), getResources().getInteger(R.integer.homeListViewRightPadding), getResources().getInteger(R.integer.homeListViewBottomPadding));
            }

        } else if (getResources().getBoolean(R.bool.forCaterpillar) || getResources().getBoolean(R.bool.forSolar)) {
            // Repeats the superclass call already made at the top of this method before styling
            // the list.
            super.onActivityCreated(savedInstanceState);

            getListView().setDividerHeight(2);


            getListView().setPadding(40, 40, 40, 0);

            getListView().setDivider(new ColorDrawable(this.getResources().getColor(R.color.homecategorylist_divider)));

            getListView().setDividerHeight(3);
            // Paints the whole category container black behind the list padding.
            RelativeLayout categoryLayout = (RelativeLayout) getView().findViewById(R.id.categorylist_layout);
            categoryLayout.setBackgroundColor(Color.BLACK);

        } else if (getResources().getBoolean(R.bool.forQnet)) {
            getListView().setDividerHeight(10);
            getListView().setPadding(0, 40, 0, 0);
            RelativeLayout categoryLayout = (RelativeLayout) getView().findViewById(R.id.categorylist_layout);
            categoryLayout.setBackgroundResource(R.drawable.home_category_bg);

        } else if (getResources().getBoolean(R.bool.forFGWilson)) {
            getListView().setDividerHeight(10);
            getListView().setPadding(0, 40, 0, 0);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getListView().getLayoutParams();
            // Sets a 550 px width on the existing layout params object.
            layoutParams.width = 550;
        } else if (getResources().getBoolean(R.bool.forPerkins)) {
            getListView().setDividerHeight(10);
            getListView().setPadding(0, 40, 0, 0);
            RelativeLayout categoryLayout = (RelativeLayout) getView().findViewById(R.id.categorylist_layout);
            categoryLayout.setBackgroundResource(R.drawable.perkins_home_category_bg);
        } else if (getResources().getBoolean(R.bool.forSibone)) {
            getListView().setDividerHeight(2);
            // In landscape the optional linID view gets half the screen width. The list's left
            // margin is a third of that: 2400 px wide gives 1200 px and a 400 px margin.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                View linID = getView().findViewById(R.id.linID);
                DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
                int width = metrics.widthPixels;
                float density = metrics.density;


                int landscapeForToroWidth = metrics.widthPixels / 2;
                if (linID != null) {
                    linID.getLayoutParams().width = landscapeForToroWidth;
                }

                ((ViewGroup.MarginLayoutParams) getListView().getLayoutParams()).setMargins(landscapeForToroWidth / 3, 40, 80, 40);
            } else {
                getListView().setDividerHeight(2);
            }
        } else if (getResources().getBoolean(R.bool.forIDDSI)) {
            // Portrait clears the list margins; landscape pads it by 30 px on every side with
            // large dividers.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                ((ViewGroup.MarginLayoutParams) getListView().getLayoutParams()).setMargins(0, 0, 0, 0);
                getListView().setDividerHeight(2);
            } else {
                getListView().setPadding(30, 30, 30, 30);
                getListView().setDividerHeight(20);
            }
        } else {
            getListView().setDividerHeight(2);
        }
        // The last step, so bind sees the divider, padding and layout params set above.
        bind();
    }

    private void bind() {
        // Run only when the list fragment has been added to the activity.

        if (!isAdded()) {
            return;
        }

        // The WebView doubles as the empty-list placeholder and the splash template host. The list
        // and WebView work below runs only when the model, the WebView and the list all exist.
        WebView webView = null;
        if (getView() != null)
            webView = Objects.requireNonNull(getView()).findViewById(R.id.webView);

        if (model != null && webView != null && getListView() != null) {
            // Starts false and becomes true only in landscape with either of the two flags checked
            // below. It later decides the splash template and the background image.
            boolean overlayCategoriesOnBackground = false;
            // Update the adapter with our data.
            if (model.getCategoryItems() != null && model.getCategoryItems().size() > 0) {
                //Show the category items
                webView.setVisibility(View.GONE);
                getListView().setVisibility(View.VISIBLE);
                // Builds a fresh adapter on every bind, unlike the model listener, which reuses
                // the existing one.
                setListAdapter(new CategoryAdapter(getActivity(), model.getCategoryItems(),
                        R.layout.homecategory_listitem, model.getThemeColor(), false, true, model.isGroupShowing()));

                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (getResources().getBoolean(R.bool.forSibone) || getResources().getBoolean(R.bool.forIDDSI)) {
                        overlayCategoriesOnBackground = true;
                    }
                } else overlayCategoriesOnBackground = false;


                if (getResources().getBoolean(R.bool.useTransparentBackgroundForHomeCategoryItems)) {
                    getListView().setBackgroundColor(getResources().getColor(R.color.categoryTransparency));
                }
                if (getResources().getBoolean(R.bool.customHomeCategoryDividerColor)) {
                    getListView().setDivider(new ColorDrawable(this.getResources().getColor(R.color.homecategorylist_divider)));
                }

            } else {
                // With no items the list is hidden. The WebView placeholder appears only while a
                // sync is running and the fast switcher is off; otherwise the area stays empty.
                // The model's own HTML is preferred, and the localized default is used when it is
                // null or empty.
                getListView().setVisibility(View.GONE);
                if (getResources().getBoolean(R.bool.useButtonFastSwitcher) == false) {
                    if (SingletonSyncHelper.isSyncInProgress()) {
                        webView.setVisibility(View.VISIBLE);
                        if (model.getPlaceholderHTML() != null && !model.getPlaceholderHTML().isEmpty()) {
                            webView.loadData(model.getPlaceholderHTML(), "text/html", null);
                        } else {
                            String placeholderHTML = Localizer.Localize(Localizer.Keys.EmptyCategoryPlaceholderHtml);
                            webView.loadData(placeholderHTML, "text/html", null);
                        }
                    }
                }
            }

            // Reduces to: legacy app layout, or no custom-layout flag, or an account on the legacy
            // layout. In those cases the list gets the model's left margin. A custom-layout flag
            // on an account not using the legacy layout skips it.
            if (getResources().getBoolean(R.bool.useLegacyHomeLayout) || ((getResources().getBoolean(R.bool.forToro) || getResources().getBoolean(R.bool.forPolaris) || getResources().getBoolean(R.bool.forSibone) || getResources().getBoolean(R.bool.useCustomHomeLayout)) && DatabaseManager.getInstance().getSession().getSelectedAccount().isUseLegacyLayout() == false) == false) {
                final RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) getListView().getLayoutParams();

                layoutParams.setMargins(model.getLeftMargin(), 0, 0, 0);
            }
            // Fills the asset template's four format slots with a blank, the theme color, the
            // splash title and the splash text. A transparent WebView background lets the theme
            // image show through.
            if (getResources().getBoolean(R.bool.useLegacyHomeLayout) == false && DatabaseManager.getInstance().getSession().getSelectedAccount().isUseLegacyLayout() == false && getResources().getBoolean(R.bool.useCustomHomeLayout) && overlayCategoriesOnBackground) {
                webView.setVisibility(View.VISIBLE);
                String htmlTemplate = Utility.GetContentsOfAssetsFile("template.html");
                htmlTemplate = String.format(htmlTemplate, " ", model.getThemeColor(), model.getSplashTitle(), model.getSplashText());
                webView.setBackgroundColor(0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.loadDataWithBaseURL("content://" + getResources().getString(R.string.cpURL), htmlTemplate, "text/html; charset=utf-8", "UTF-8", "");
                } else {
                    webView.loadData(htmlTemplate, "text/html; charset=utf-8", "UTF-8");
                }
            }

            // Grid mode replaces the list. The column count comes from the one-column flag, then
            // narrow screens are forced to one column: 1080 px at density 2.625 is about 411 dp,
            // under 420, so one column.
            if (getResources().getBoolean(R.bool.useGridViewForHomeCategories)) {
                getListView().setVisibility(View.GONE);

                try {
                    gridview = (GridView) getView().findViewById(R.id.categoryGrid);

                    if (getResources().getBoolean(R.bool.defaultOneColumnHomeCategories)) {
                        gridview.setNumColumns(1);
                    } else {
                        gridview.setNumColumns(2);
                    }

                    DisplayMetrics metrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    float dpWidth = metrics.widthPixels / metrics.density;
                    if (dpWidth < 420) {
                        gridview.setNumColumns(1);
                    }


                    gridview.setOnItemClickListener(this);
                    // The grid always gets a fresh adapter here, even when the model has no items.
                    gridview.setAdapter(new CategoryGridViewAdapter(getActivity(), model.getCategoryItems(), R.layout.homecategory_listitem));

                    gridview.setVisibility(View.VISIBLE);
                    // The expected params type depends on orientation: LinearLayout params in
                    // landscape, RelativeLayout params in portrait. A mismatch throws
                    // ClassCastException, which the inner catch absorbs.
                    if (getResources().getBoolean(R.bool.customHomeCategoryLayoutParams)) {
                        try {

                            DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gridview.getLayoutParams();
                                layoutParams.topMargin = displayMetrics.heightPixels / getResources().getInteger(R.integer.homeCategoryDivisor);
                                // A nonzero topMarginForHomeListView replaces the computed
                                // fraction-of-height margin.
                                if (getResources().getInteger(R.integer.topMarginForHomeListView) != 0) {
                                    layoutParams.topMargin = getResources().getInteger(R.integer.topMarginForHomeListView);
                                }

                                gridview.setLayoutParams(layoutParams);
                            } else {

                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gridview.getLayoutParams();
                                layoutParams.topMargin = displayMetrics.heightPixels / getResources().getInteger(R.integer.homeCategoryDivisor);
                                // The custom width (given in dp and converted to px) and the
                                // custom margins apply only above 420 dp in portrait.
                                if (dpWidth > 420) {
                                    if (getResources().getInteger(R.integer.homeListViewCustomWidth) != 0) {
                                        layoutParams.width = (int) Utility.pxFromDp(getContext(), getResources().getInteger(R.integer.homeListViewCustomWidth));
                                    }

                                    if (getResources().getBoolean(R.bool.homeListViewCustomMargin)) {
                                        layoutParams.topMargin = getResources().getInteger(R.integer.topMarginForHomeListView);
                                        layoutParams.leftMargin = getResources().getInteger(R.integer.leftMarginForHomeListView);
                                    }
                                }

                                gridview.setLayoutParams(layoutParams);
                            }

                        } catch (RuntimeException ex) {
                            Log.i(TAG, "hi");
                        }
                    }
                } catch (Exception ex) {
                    Log.i(TAG, ex.toString());
                }
            }
            if ((getResources().getBoolean(R.bool.forFGWilson) || getResources().getBoolean(R.bool.forPolaris) || overlayCategoriesOnBackground || getResources().getBoolean(R.bool.overlayCategoriesOnThemeImageHomeView)) && getResources().getBoolean(R.bool.useLegacyHomeLayout) == false && DatabaseManager.getInstance().getSession().getSelectedAccount().isUseLegacyLayout() == false) {
                ImageView iv = (ImageView) getView().findViewById(R.id.ivCategoryBackgroundImage);

                if (((getResources().getBoolean(R.bool.forFGWilson) || getResources().getBoolean(R.bool.forPolaris)
                        || overlayCategoriesOnBackground || getResources().getBoolean(R.bool.overlayCategoriesOnThemeImageHomeView)) == false) || getResources().getBoolean(R.bool.useLegacyHomeLayout) || DatabaseManager.getInstance().getSession().getSelectedAccount().isUseLegacyLayout() == true) {
                    getListView().setDivider(new ColorDrawable(this.getResources().getColor(R.color.homecategorylist_divider)));
                } else {
                    // Passing -1 for both sizes makes loadBitmap use its 1024 by 768 resize. The
                    // image view is made visible even when no theme image path is set.
                    if (model != null && model.getThemeImagePath() != null && iv != null) {
                        loadBitmap(model.getThemeImagePath(), iv, -1, -1);
                    }
                    if (iv != null)
                        iv.setVisibility(View.VISIBLE);
                }
            }

        }

        // Set the custom Home Category header text if applicable.
        if (getResources().getBoolean(R.bool.customHomeViewGroupTitle) && getView() != null && model != null) {
            // Runs even when the WebView is missing, since it sits outside the block above. It
            // fails with a NullPointerException if the layout has no tvGroupTitle.
            TextView tvGroupTitle = getView().findViewById(R.id.tvGroupTitle);
            tvGroupTitle.setText(model.getSelectedContentGroup().getName());
            tvGroupTitle.setVisibility(View.VISIBLE);

            if (!getResources().getBoolean(R.bool.useGridViewForHomeCategories)) {
                // Places the list, or the grid in grid mode, below the title through a
                // RelativeLayout rule. The cast requires a RelativeLayout parent. In grid mode
                // nothing is placed when the grid was not found.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getListView().getLayoutParams();
                layoutParams.addRule(RelativeLayout.BELOW, tvGroupTitle.getId());
                getListView().setLayoutParams(layoutParams);
            } else {
                if (gridview != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gridview.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.BELOW, tvGroupTitle.getId());
                    gridview.setLayoutParams(layoutParams);
                } else if (gridview != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gridview.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.BELOW, tvGroupTitle.getId());
                    gridview.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * Resolves path inside the app storage directory and loads it only if the file exists;
     * otherwise the image view is left as it was. Note the argument order: height before width.
     * With both sizes at -1 or more, the image is resized with onlyScaleDown, so it is never
     * enlarged. Otherwise it is resized to 1024 by 768. The placeholder shows while Picasso loads.
     */
    void loadBitmap(String path, ImageView imageView, final int height, final int width) {
        currentActivity = getActivity();
        File file = null;
        file = new File(StorageHelper.getStorageDir(getActivity()), path);
        if (file.exists()) {
            if (width > -1 && height > -1) {

                Picasso.with(getActivity())

                        .load(file)
                        .resize(width, height)
                        .placeholder(R.drawable.thumbnail_placeholder)
                        .onlyScaleDown()
                        .into(imageView);
            } else {
                Picasso.with(getActivity())

                        .load(file)
                        .resize(1024, 768)
                        .placeholder(R.drawable.thumbnail_placeholder)
                        .into(imageView);
            }
        }
    }

    /**
     * Takes width before height, the reverse of loadBitmap. Only the first call while downloading
     * is false does work. The record comes from getFileRecord. When that yields null, the
     * DownloadInfo keeps its defaults but is still passed to DownloadFile.
     */
    void downloadNow(String avaURL, final int width, final int height, ImageView imageView) {

        if (downloading == true) {
        } else {
            this.getModel().getSession().getSelectedAccount();

            final FileRecord msgFile = getFileRecord();
            final DownloadInfo downloadInfo = new DownloadInfo();
            if (msgFile != null) {
                downloadInfo.fileURL = msgFile.getDownloadURL();
                downloadInfo.fileName = msgFile.getFileName();
                downloadInfo.file = msgFile;

                // A missing size is sent as 0, because the task receives it as a string through
                // Integer.toString.
                if (msgFile.getSize() != null) {
                    downloadInfo.fileSize = msgFile.getSize();
                } else {
                    downloadInfo.fileSize = 0;
                }
                downloadList.put(msgFile.getId(), true);
                downloading = true;

                Log.i(TAG, "LTY: toDownloadInfo(homeCategory): " + msgFile.getDownloadURL() + " " + msgFile.getFileName());
            }

            // THREAD_POOL_EXECUTOR runs the task in parallel with other AsyncTasks instead of
            // queuing it behind them on the serial default executor.
            new DownloadFile(getActivity(), new IDownloadFileDelegate() {


                @Override
                public void DownloadComplete(boolean success, DownloadInfo downloadInfo, String tag) {

                    // After detachment getActivity() is null, so the activity saved by the last
                    // loadBitmap call is used instead.
                    Activity activity = getActivity();
                    if (activity == null) {
                        // Use the activity that was assigned to currentActivity instead of getActivity() directly
                        activity = currentActivity;
                    }
                    // Explicit sizes resize to exactly width by height. With -1, Picasso's fit()
                    // waits until the ImageView is measured and scales to its bounds.
                    if (width > -1 && height > -1) {
                        Picasso.with(activity)
                                .load(new File(downloadInfo.file.getPath()))
                                .resize(width, height)
                                .placeholder(R.drawable.thumbnail_placeholder)
                                .into(imageView);
                    } else {
                        Picasso.with(activity)
                                .load(new File(downloadInfo.file.getPath()))

                                .fit()
                                .placeholder(R.drawable.thumbnail_placeholder)
                                .into(imageView);
                    }
                }

                // Progress updates are ignored.
                @Override
                public void ProgressUpdate(Integer count, Integer filesize) {
                }
            }, downloadInfo).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, downloadInfo.fileURL, downloadInfo.fileName, Integer.toString(downloadInfo.fileSize));
        }
    }

    /**
     * Supplies the record that downloadNow fetches. Here it returns null.
     */
    public FileRecord getFileRecord() {
        return null;
    }

    /**
     * Fills the header from the session's selected content group through
     * Utility.trimTextInSquareBrackets. The header is made visible only when the host is a
     * HomeActivity; in other hosts the text is set but visibility is unchanged.
     */
    private void setHomeHeaderText() {
        if (tvHeader != null) {
            tvHeader.setText(Utility.trimTextInSquareBrackets(DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup().getName()));
            if (getActivity() instanceof HomeActivity) {
                tvHeader.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Callbacks from the home category fragment to its host.
     */
    public interface ViewListener {
        /**
         * Called for both list and grid item clicks with the clicked CategoryListItem.
         */
        void onMenuItemChanged(CategoryListItem item);

        /**
         * Called from onCreateView with the model's parent category when the session is not in
         * downloadable-categories mode.
         */
        void onCategoryDisplayed(Category categoryDisplayed);
    }

}
