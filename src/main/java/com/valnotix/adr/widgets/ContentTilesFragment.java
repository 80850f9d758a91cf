/*
 * Shows a ContentListModel either as a two-span staggered RecyclerView of subcategories or as a
 * GridView of content-group, category, agenda or media tiles, and builds the header around it:
 * breadcrumbs, title, back image, left and right buttons, slideshow and plus controls. A model
 * must be set before onCreateView runs, because the layout choice depends on it; without one no
 * view is returned. onActivityCreated then calls bind() to fill the screen and addClickListeners()
 * to wire the header. After that, model events, configuration changes and onResume refresh the
 * content. Taps are forwarded to a host-supplied ViewListener, or to a ContentGroupClickListener
 * for the group picker.
 */
package com.valnotix.adr.widgets;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.valnotix.adr.R;
import com.valnotix.adr.adapters.AgendaMediaAdapter;
import com.valnotix.adr.adapters.CategoryRecyclerAdapter;
import com.valnotix.adr.adapters.CategoryTileAdapter;
import com.valnotix.adr.adapters.GroupTileAdapter;
import com.valnotix.adr.adapters.MediaTileAdapter;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.Category;
import com.valnotix.adr.db.models.ContentGroup;
import com.valnotix.adr.db.models.Media;
import com.valnotix.adr.db.models.Slide;
import com.valnotix.adr.events.Event;
import com.valnotix.adr.events.EventListener;
import com.valnotix.adr.models.ContentListModel;
import com.valnotix.adr.util.Localizer;
import com.valnotix.adr.util.Utility;
import com.valnotix.adr.util.enums.MediaMenuItems;
import com.tooltip.Tooltip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

public class ContentTilesFragment extends Fragment {
    private static final String TAG = "appdataroom";
    /**
     * Read from the "isLinearShown" fragment argument in onCreateView. When true, bind skips the
     * breadcrumb row and makes the root background transparent, and addClickListeners skips its
     * header-title adjustments.
     */
    private boolean isLinearShown = false;
    /**
     * Adapter for the subcategory RecyclerView, recreated on every bind that takes the subcategory
     * branch.
     */
    CategoryRecyclerAdapter rcAdapter;
    /**
     * Set only when bind builds an agenda grid and never cleared here. editModeChanged uses it
     * when no media adapter exists.
     */
    AgendaMediaAdapter agendaMediaAdapter;
    /**
     * Set only when bind builds a media grid and never cleared here. editModeChanged checks it
     * before the agenda adapter, so it wins when both are set.
     */
    MediaTileAdapter mediaTileAdapter;
    /**
     * Looked up from the fragment view in bind and again from the activity in addClickListeners.
     * Both look up R.id.ivBack.
     */
    private ImageView ivBack;
    private RelativeLayout header;
    /**
     * The tooltip currently on screen from showTooltip. It is kept so the next call can dismiss it
     * first.
     */
    Tooltip tooltip;
    private Button btnLeft;
    /**
     * Breadcrumb TextViews that the last bind added to the tvPrev container. The next bind removes
     * them before building new ones, so repeated binds do not stack duplicate crumbs.
     */
    private List<TextView> crumbViews = new ArrayList<>();
    /*
     * Model
     */

    private ContentListModel model;
    private boolean isEditMode = false;

    public ContentListModel getModel() {
        return model;
    }

    /**
     * The listener fields are initialized when the fragment is constructed, so they are non-null
     * here. Call this before the fragment's view is created: onCreateView returns no view without
     * a model, and onActivityCreated then skips bind.
     */
    public void setModel(ContentListModel model) {
        this.model = model;
        this.model.addListener("contentListMediaChanged", this.contentModelChangedListener);
        this.model.addListener("editModeChanged", this.editModeChanged);
    }

    /*
     * Click Handlers
     */

    private ViewListener viewListener;

    /**
     * Callbacks the hosting screen implements. The fragment hands this listener to the tile
     * adapters for content taps and menu items, and calls it for header buttons, slideshow, header
     * plus and breadcrumb taps.
     */
    public interface ViewListener {
        void onContentSelected(Media media);

        void onContentSelected(Category category);

        void onContentSelected(ContentGroup group);

        void onContentSelected(Slide slide);

        void onMediaMenuItemClicked(MediaMenuItems action, Media media);

        void onMediaMenuItemClicked(MediaMenuItems action, Slide slide);

        void onFollowUpSelected(Media media);

        void viewPressed(View view);

        void onSlideShowSelected(List<Media> list);

        void onHeaderPlusClicked(View v);

        void onHeaderButtonRightClicked(View view);

        void onHeaderButtonLeftClicked();

        /**
         * Receives the view id of the tapped crumb. For category crumbs bind sets this id to the
         * Category id; for the root crumb it is the id of the tvPrevOriginal view.
         */
        void breadCrumbPressed(int id);
    }

    /**
     * Passed only to GroupTileAdapter, and only when the model is in group-picker mode.
     */
    private ContentGroupClickListener contentGroupClickListener;

    /**
     * Only stores the listener. It takes effect at the next bind that builds the group picker.
     */
    public void setContentGroupClickViewListener(ContentGroupClickListener listener) {
        this.contentGroupClickListener = listener;
    }

    /**
     * Stored and handed to adapters and click handlers at bind time. Set it before the view is
     * created, because the click lambdas read this field when a tap happens.
     */
    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }


    /*
     * Data binding
     */

    private void bind() {
        // Model events, configuration changes and lifecycle callbacks can all trigger bind,
        // including when the view or activity is absent. In that case bind returns without
        // touching any view.
        if (model == null || getView() == null || getActivity() == null) return;

        // ctcolor defaults to black hex digits, atcolor to empty. isEmpty is set only by the grid
        // branch and later decides whether the placeholder web view is shown.
        String ctcolor = "000000";
        String atcolor = "";
        boolean isEmpty = false;


        // Takes the selected content group's theme color and strips any '#', so that the later
        // Integer.parseInt(ctcolor, 16) + 0xFF000000 gets bare hex. For example "#1A2B3C" becomes
        // "1A2B3C", which parses to 0x1A2B3C and then 0xFF1A2B3C, a fully opaque color.
        if (DatabaseManager.getInstance().getSession().getSelectedAccount() != null) {
            ctcolor = DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup().getThemecolor();
            if (ctcolor == null) ctcolor = "000000";
            if(ctcolor != null && ctcolor.contains("#")){
                ctcolor = ctcolor.replace("#", "");
            }

        }

        // Account-level theme color, stripped of '#'. It stays null if the account has none, and
        // is only used as the header tint fallback when the content group has no color.
        if (DatabaseManager.getInstance().getSession().getSelectedAccount() != null) {
            atcolor = DatabaseManager.getInstance().getSession().getSelectedAccount().getTheme_color();
            if(atcolor != null && atcolor.contains("#")){
                atcolor = atcolor.replace("#", "");
            }
        }

        // GRID VIEW
        if(model.isSubCategory()) {

            // Looked up through the activity rather than the fragment view, so the id must exist
            // in the activity's current hierarchy.
            RecyclerView recyclerView = (RecyclerView) getActivity().findViewById(R.id.subcategory_list);

            recyclerView.setHasFixedSize(true);
            DisplayMetrics dm2 = getActivity().getResources().getDisplayMetrics();
            float ddens = getResources().getDisplayMetrics().density;
            boolean is4Inch = false;
            // Converts pixels to dp for the log line only. For example, 1080 px at density 3.0
            // gives 360 dp.
            float dpHeight = dm2.heightPixels / dm2.density;
            float dpWidth = dm2.widthPixels / dm2.density;
            Log.i("adr", "LTY: " + "dpWidth: " + dpWidth + " dpHeight: " + dpHeight +  " dpi: " + (int) (160.0f * dm2.density) + " density: " + ddens);
            boolean portMode = false;
            // Orientation value 1 is Configuration.ORIENTATION_PORTRAIT. portMode later selects a
            // vertical rather than a horizontal staggered grid.
            if(getResources().getConfiguration().orientation == 1) {
                portMode = true;
            }

            boolean isTablet = false;

            // Flag trace: in portrait isTablet is true. In landscape, a large or xlarge layout
            // gives false. A normal layout gives true and adds is4Inch above density 2.5, or
            // forces portMode otherwise. Small or undefined also forces portMode. Finally, any
            // density ≤ 2.0 sets is4Inch. Example: a normal-size landscape screen at density 3.0
            // stays horizontal with isTablet and is4Inch true.
            if(getResources().getConfiguration().orientation == 1) {
                isTablet = true;
            }
            else{

                if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                    isTablet = false;
                }
                else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    isTablet = false;
                }
                else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                    if (ddens > 2.5) {
                        isTablet = true;
                        is4Inch = true;
                    } else {
                        portMode = true;
                        isTablet = true;
                    }

                } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL
                        || (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_UNDEFINED) {
                    portMode = true;
                    isTablet = true;
                } else {
                    isTablet = true;
                }
                // Runs only in the landscape branch, after the size-class checks. At density 2.0
                // it marks is4Inch even when the normal-layout case above did not.
                if (ddens <= 2.0) is4Inch = true;

            }

            // Both orientations use two spans. portMode only changes scroll direction, vertical
            // versus horizontal.
            recyclerView.setLayoutManager(portMode?new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL):new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL));
            // The three flags computed above are passed on so the adapter can size its items for
            // the device.
            rcAdapter = new CategoryRecyclerAdapter(getContext(),getActivity(), model.getCategoryList(), viewListener,portMode,is4Inch,isTablet);

            recyclerView.setAdapter(rcAdapter);
            // The RecyclerView lives in the activity and survives rebinds. Without this check
            // every bind would add another decoration and the item offsets would accumulate.
            if (recyclerView.getItemDecorationCount() == 0) {
                // Two spans with a 20-pixel offset. See ViewItemDecoration for how the offset is
                // applied.
                recyclerView.addItemDecoration(new ViewItemDecoration(2, 20, false));
            }
            rcAdapter.notifyDataSetChanged();

        }
        else{

            if (getActivity() != null) {


            // Found through the activity. If the layout has no gvTiles, the whole tile section is
            // skipped and isEmpty stays false.
            GridView gvTiles = (GridView) getActivity().findViewById(R.id.gvTiles);



                // Number of grid columns, later used as the divisor for the per-tile width. Every
                // branch below that reaches a width calculation sets it to at least 1 (overrides
                // apply only when positive), so that division never sees zero.
                int mediaCount = 0;
                if (gvTiles != null) {

                    // Group picker uses 4 columns in landscape; in portrait it uses 1 column for
                    // mixed media and 2 otherwise. Both showMediaAsList branches pick the same
                    // counts.
                    if (model.isShowGroupPicker()) {
                        if(getResources().getBoolean(R.bool.showMediaAsList)) {

                            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                                gvTiles.setNumColumns(4);
                                mediaCount = 4;
                            }
                            else{
                                if(model.getMixedMedia()) {
                                    gvTiles.setNumColumns(1);
                                    mediaCount = 1;
                                }
                                else{
                                    gvTiles.setNumColumns(2);
                                    mediaCount = 2;
                                }
                            }

                        }
                        else{
                        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                            gvTiles.setNumColumns(4);
                            mediaCount = 4;
                        }
                        else{
                            if(model.getMixedMedia()) {
                                gvTiles.setNumColumns(1);
                                mediaCount = 1;
                            }
                            else{
                                gvTiles.setNumColumns(2);
                                mediaCount = 2;
                            }
                        }
                        }
                        DisplayMetrics dm1 = getActivity().getResources().getDisplayMetrics();
                        float ddens1 = getActivity().getResources().getDisplayMetrics().density;
                        int fixedWidth;
                        if(dm1.widthPixels / dm1.density > 360.0f){
                            fixedWidth = (int) ((dm1.widthPixels - (mediaCount + 1) * (int)(30 * ddens1))/ mediaCount);
                        }else{
                            fixedWidth = (int) ((dm1.widthPixels - (mediaCount + 1) * (int)(10 * ddens1))/ mediaCount);
                        }

                        // The group grid gets the ContentGroupClickListener rather than the
                        // ViewListener, so group taps go to a different receiver than content
                        // taps.
                        GroupTileAdapter groupTileAdapter = new GroupTileAdapter(model.getContentGroups(), getActivity(), this.contentGroupClickListener, model.getMixedMedia());
                        gvTiles.setAdapter(groupTileAdapter);

                    } else if ((model.getMediaList() == null || model.getMediaList().size() <= 0) && (model.getCategoryList() == null || model.getCategoryList().size() <= 0) && (model.getAgendaMediaModels() == null || model.getAgendaMediaModels().size() <= 0)) {
                        // Media, category and agenda lists are all null or empty. The grid is
                        // hidden and isEmpty makes the web view show placeholder HTML further
                        // down.
                        gvTiles.setVisibility(View.GONE);
                        isEmpty = true;
                    } else {
                        if (!model.isShowGroupPicker()) {

                            boolean mixedMedia = model.getMixedMedia();
                            // Weight of 70 or more counts as a wide pane. In list mode it uses 1
                            // or 2 columns. Otherwise it uses 3 in landscape and 2 in portrait.
                            // Example: weight 100, landscape, list mode off gives 3 columns.
                            if (model.getFragmentWeight() >= 70) {
                                if(getResources().getBoolean(R.bool.showMediaAsList)) {
                                    if (mixedMedia) {
                                        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                                            gvTiles.setNumColumns(1);
                                            mediaCount = 1;
                                        }else{
                                            gvTiles.setNumColumns(2);
                                            mediaCount = 2;
                                        }

                                    }else{
                                        gvTiles.setNumColumns(1);
                                        mediaCount = 1;
                                    }
                                }
                                else{
                                    if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                                        gvTiles.setNumColumns(3);
                                        mediaCount = 3;
                                    }else{
                                        gvTiles.setNumColumns(2);
                                        mediaCount = 2;
                                    }
                                }
                            }
                            else if(model.getFragmentWeight() != 30.0f) {
                                // Weights strictly between 0 and 50, except 30 which takes the
                                // last branch, are narrow panes. They get 2 columns for mixed
                                // media unless list mode is on without the over/under layout;
                                // otherwise 1. Example: weight 40, mixed media, list mode off
                                // gives 2.
                                if (model.getFragmentWeight() > 0 && model.getFragmentWeight() < 50) {
                                    if (mixedMedia && !getResources().getBoolean(R.bool.showMediaAsList)) {
                                        gvTiles.setNumColumns(2);
                                        mediaCount = 2;
                                    } else {
                                        if (mixedMedia && getResources().getBoolean(R.bool.overUnderSubCategoryView)) {
                                            gvTiles.setNumColumns(2);
                                            mediaCount = 2;
                                        } else {
                                            gvTiles.setNumColumns(1);
                                            mediaCount = 1;
                                        }
                                    }
                                } else {
                                    //full screen

                                    if (model.getFragmentWeight() == 0) {

                                        // Weight 0 is treated as full screen. Landscape gives 4
                                        // columns on the solar build. In list mode it gives 1
                                        // column for mixed media and 2 otherwise. Outside list
                                        // mode it gives 4 with round thumbnails and 5 without.
                                        // Portrait gives 2 or 1 in list mode, else 2.
                                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                                            if (!getResources().getBoolean(R.bool.forSolar)) {
                                                if(getResources().getBoolean(R.bool.showMediaAsList)) {
                                                    if (mixedMedia) {
                                                        gvTiles.setNumColumns(1);
                                                        mediaCount = 1;
                                                    } else {
                                                        gvTiles.setNumColumns(2);
                                                        mediaCount = 2;
                                                    }
                                                }
                                                else{
                                                    if(!getResources().getBoolean(R.bool.useRoundMediaThubmnails)){
                                                        gvTiles.setNumColumns(5);
                                                        mediaCount = 5;
                                                    }
                                                    else
                                                    {
                                                        gvTiles.setNumColumns(4);
                                                        mediaCount = 4;
                                                    }
                                                }

                                            } else {
                                                gvTiles.setNumColumns(4);
                                                mediaCount = 4;
                                            }

                                        } else if(getResources().getBoolean(R.bool.showMediaAsList)) {
                                            if (mixedMedia) {
                                                gvTiles.setNumColumns(2);
                                                mediaCount = 2;

                                            }else {
                                                gvTiles.setNumColumns(1);
                                                mediaCount = 1;
                                            }
                                        }
                                        else{
                                            gvTiles.setNumColumns(2);
                                            mediaCount = 2;
                                        }
                                    } else {
                                        // Reached for weights from 50 up to 70 and for negative
                                        // weights. The column count used for width math is 2, but
                                        // setNumColumns is not called, so the grid keeps whatever
                                        // column count it already had.
                                        mediaCount = 2;
                                    }
                                }
                            }else{
                                // A weight of exactly 30 gets a single column.
                                gvTiles.setNumColumns(1);
                                mediaCount = 1;
                            }

                            DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
                            float ddens = getActivity().getResources().getDisplayMetrics().density;
                            int totalCategoryWidth = dm.widthPixels;
                            // Unlike the subcategory branch, the tablet flag here comes straight
                            // from a resource boolean.
                            boolean isTablet = getResources().getBoolean(R.bool.isTablet);
                            // Tells the adapters whether fixedWidth is a full-screen width. It
                            // stays true only for the weight ≤ 0 or ≥ 100 branch.
                            boolean correctFixedWidth = true;
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gvTiles.getLayoutParams();
                            int fixedWidth = 0;

                            // Full-width pane. Override resources apply in order general, tablet,
                            // landscape, and a later positive override replaces an earlier one.
                            // Example: general 3, tablet 4, landscape 0 on a landscape tablet
                            // gives 4 columns.
                            if(model.getFragmentWeight()<=0 || model.getFragmentWeight()>=100){

                                if(getResources().getInteger(R.integer.overrideMediaColumns) > 0){
                                    mediaCount = getResources().getInteger(R.integer.overrideMediaColumns);
                                    gvTiles.setNumColumns(mediaCount);
                                }
                                if(isTablet){
                                    if(getResources().getInteger(R.integer.overrideMediaColumnsTablet) > 0){
                                        mediaCount = getResources().getInteger(R.integer.overrideMediaColumnsTablet);
                                        gvTiles.setNumColumns(mediaCount);
                                    }
                                }
                                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                                    if(getResources().getInteger(R.integer.overrideMediaColumnsLandscape) > 0){
                                        mediaCount = getResources().getInteger(R.integer.overrideMediaColumnsLandscape);
                                        gvTiles.setNumColumns(mediaCount);
                                    }
                                }
                                totalCategoryWidth = dm.widthPixels;

                                // Tile width is screen width minus the grid's start and end
                                // margins, divided by columns. Example: 1080 px, margins 24 + 24,
                                // 3 columns gives (1080 − 48) / 3 = 344 px.
                                fixedWidth = (totalCategoryWidth - (layoutParams.getMarginStart() + layoutParams.getMarginEnd()))/ mediaCount ;

                            }else{
                                // Split pane. It uses its own mixed-media override resources in
                                // the same general, tablet, landscape order.
                                correctFixedWidth = false;
                                if(getResources().getInteger(R.integer.overrideMediaColumnsMixedMediaCategories) > 0){
                                    mediaCount = getResources().getInteger(R.integer.overrideMediaColumnsMixedMediaCategories);
                                    gvTiles.setNumColumns(mediaCount);
                                }
                                if(isTablet){
                                    if(getResources().getInteger(R.integer.overrideMediaColumnsMixedMediaCategoriesTablet) > 0){
                                        mediaCount = getResources().getInteger(R.integer.overrideMediaColumnsMixedMediaCategoriesTablet);
                                        gvTiles.setNumColumns(mediaCount);
                                    }
                                }
                                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                                    if(getResources().getInteger(R.integer.overrideMediaColumnsMixedMediaCategoriesLandscape) > 0){
                                        mediaCount = getResources().getInteger(R.integer.overrideMediaColumnsMixedMediaCategoriesLandscape);
                                        gvTiles.setNumColumns(mediaCount);
                                    }
                                }
                                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                                    // In landscape only the pane's weighted share of the screen is
                                    // used. Example: 2560 px, weight 60, margins totaling 32, 4
                                    // columns gives (1536 − 32) / 4 = 376 px.
                                    fixedWidth = (int) ((dm.widthPixels * (model.getFragmentWeight() / 100.0) - (layoutParams.getMarginStart() + layoutParams.getMarginEnd()))/ mediaCount);
                                }
                                else{
                                    // In portrait the full screen width is used whatever the
                                    // weight.
                                    totalCategoryWidth = dm.widthPixels;
                                    fixedWidth = (totalCategoryWidth - (layoutParams.getMarginStart() + layoutParams.getMarginEnd()))/ mediaCount;
                                }


                            }



                            // Only the first non-empty list is shown, in priority categories, then
                            // agenda items, then media. A model with both categories and media
                            // shows only categories.
                            if (model.getCategoryList() != null && model.getCategoryList().size() > 0) {

                                CategoryTileAdapter adapter = new CategoryTileAdapter(model.getCategoryList(), getActivity(), model.getThemeColor(), viewListener,fixedWidth,correctFixedWidth);
                                gvTiles.setAdapter(adapter);


                            } else if (model.getAgendaMediaModels() != null && model.getAgendaMediaModels().size() > 0) {


                                agendaMediaAdapter = new AgendaMediaAdapter(model.getAgendaMediaModels(), getActivity(), model.getThemeColor(), viewListener, model.getExcludedMediaMenuItem(),fixedWidth, correctFixedWidth, false,model.getMixedMedia());


                                // Copies the model's current edit mode into the fresh adapter, so
                                // a rebind does not drop an edit session already in progress.
                                agendaMediaAdapter.setEditMode(model.isEditMode());

                                gvTiles.setAdapter(agendaMediaAdapter);


                            } else if (model.getMediaList() != null && model.getMediaList().size() > 0) {

                                mediaTileAdapter = new MediaTileAdapter(model.getMediaList(), getActivity(), model.getThemeColor(), viewListener, model.isFollowUpShowX(), model.getExcludedMediaMenuItem(), fixedWidth, correctFixedWidth, false, model);

                                // Same as for the agenda adapter: the new media adapter starts in
                                // the model's current edit mode.
                                mediaTileAdapter.setEditMode(model.isEditMode());

                                gvTiles.setAdapter(mediaTileAdapter);

                            }
                        }

                        // Reached for the group picker and for every non-empty list, undoing the
                        // GONE a previous empty bind may have set.
                        gvTiles.setVisibility(View.VISIBLE);
                    }
                    // For linear fragments with a unified background, the activity's background
                    // image is hidden and the grid gets #00000000, a fully transparent ARGB color.
                    if(getResources().getBoolean(R.bool.unifyBackgroundForLinearFragment) && this.model.isLinearFragment()){
                        ImageView imgView = (ImageView) getActivity().findViewById(R.id.backgroundImage);
                        imgView.setVisibility(View.GONE);
                        gvTiles.setBackgroundColor(Color.parseColor("#00000000"));
                    }

                }

            }

        }







            // WEB VIEW


            WebView webView = (WebView) getView().findViewById(R.id.webView);
            // The placeholder shows only when the grid branch found nothing. In subcategory mode
            // isEmpty stays false, so the web view is hidden. The asset base URL lets the HTML
            // refer to bundled asset files by relative path.
            if (webView != null) {
                if (isEmpty) {
                    webView.setVisibility(View.VISIBLE);
                    // A null or empty model placeholder falls back to the localized default text.
                    if (model.getPlaceholderHTML() == null || model.getPlaceholderHTML().equals("")) {
                        webView.loadDataWithBaseURL("file:///android_asset/", Localizer.Localize(Localizer.Keys.EmptyCategoryPlaceholderHtml), "text/html; charset=utf-8", "UTF-8", null);
                    } else
                        webView.loadDataWithBaseURL("file:///android_asset/", model.getPlaceholderHTML(), "text/html; charset=utf-8", "UTF-8", null);


                } else{
                    webView.setVisibility(View.GONE);
                }
            }
            // Screen width in dp. The breadcrumb code compares it with 375, 440 and 480 to decide
            // wrapping and shortening.
            DisplayMetrics dm1 = getActivity().getResources().getDisplayMetrics();
            float dpWidth1 = dm1.widthPixels / dm1.density;
            TextView tvHeaderText1 = (TextView) getView().findViewById(R.id.tvHeaderText);
            // Breadcrumbs are built only when enabled by resource and not in linear mode.
            if (getResources().getBoolean(R.bool.enableBreadCrumb) && !isLinearShown) {
                // The newest crumb gets currentCrumbTextColor. Each earlier one is switched to
                // newCrumbTextColor when the next crumb is added. With multiple colors off, both
                // colors are the same resource.
                int currentCrumbTextColor = getResources().getColor(R.color.breadCrumbTextColor);
                int newCrumbTextColor = getResources().getColor(R.color.breadCrumbTextColor);
                if(getResources().getBoolean(R.bool.userMultipleBreadcrumbColors)){
                    newCrumbTextColor = getResources().getColor(R.color.breadCrumbTextColorTwo);
                }
                // The root crumb comes from the layout rather than being created here. The crumb
                // loop reuses it as the first entry of the first row.
                final TextView previousCategory = (TextView) getView().findViewById(R.id.tvPrevOriginal);

                // Every link of the session chain is checked, because the root crumb text needs
                // the selected content group's name.
                if (DatabaseManager.getInstance() != null
                        && DatabaseManager.getInstance().getSession() != null
                        && DatabaseManager.getInstance().getSession().getSelectedAccount() != null
                        && DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup() != null) {
                    if (previousCategory != null) {
                        previousCategory.setText(DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup().getName() + " > ");
                    }
                }
                // Category ids of -1 and below mean no category is open, so only the root crumb
                // text is set and no category crumbs are built.
                if (this.model.getCategoryID() > -1) {


                    RelativeLayout tvPrev = (RelativeLayout) getActivity().findViewById(R.id.tvPrev);
                    tvPrev.setVisibility(View.VISIBLE);
                    // Removes the crumbs added by the previous bind before building new ones; see
                    // crumbViews.
                    for (TextView oldCrumb : crumbViews) {
                        tvPrev.removeView(oldCrumb);
                    }
                    crumbViews.clear();
                    // The root crumb reports its own view id, not a category id.
                    previousCategory.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewListener.breadCrumbPressed(previousCategory.getId());
                        }
                    });
                    // The dimension resource is read as a raw float and passed to
                    // setTextSize(float), which treats the value as sp.
                    TypedValue typedValue = new TypedValue();
                    getResources().getValue(R.dimen.breadcrumbTextSize, typedValue, true);
                    float actualValue = typedValue.getFloat();
                    previousCategory.setTextSize(actualValue);
                    // The parent chain from Utility is reversed before iterating, and each
                    // category becomes one crumb in that order.
                    Stack<Category> parentCategories = Utility.createCategoryParentStack(this.model.getCategoryID(), false);
                    Collections.reverse(parentCategories);
                    // Holds the crumb added in the previous iteration, so the next iteration can
                    // pop it to recolor it and possibly shorten it.
                    Stack<TextView> textViews = new Stack<TextView>();
                    // Running character count across every crumb, root included. Crumbs are
                    // shortened to "... > " once it passes the width-dependent limits below.
                    int totalLength = previousCategory.getText().length();
                    // On the swanky home view, the parent category is appended after the parent
                    // chain as one more crumb.
                    if (this.model.isHomeView() && getResources().getBoolean(R.bool.useSwankyHeader)) {
                        parentCategories.push(DatabaseManager.getInstance().getCategory(model.getParentCategoryName()));
                    }

                    // Rows of crumbs for long-breadcrumb wrapping. The last row is the one being
                    // filled, and a new row starts when a crumb is placed below instead of beside.
                    List<List<TextView>> rows = new ArrayList<>();
                    List<TextView> temp = new ArrayList<>();
                    rows.add(temp);
                    int count = 0;
                    for (final Category c : parentCategories) {

                        List<TextView> list = rows.get(rows.size() - 1);
                        final TextView currentCategory = new TextView(getActivity().getApplicationContext());
                        currentCategory.setText(c.getName() + " > ");
                        currentCategory.setTextColor(newCrumbTextColor);
                        currentCategory.setId(c.getId());
                        currentCategory.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                viewListener.breadCrumbPressed(currentCategory.getId());
                            }
                        });
                        currentCategory.setTextSize(actualValue);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


                        totalLength += currentCategory.getText().length();
                        // First crumb: the root crumb heads the first row. The new crumb goes
                        // beside it if the row's text is short enough for the width: under 40
                        // chars above 440 dp, under 30 above 375 dp, under 24 otherwise. Example:
                        // an 8-char root at 400 dp fits.
                        if(count==0){
                            list.add(previousCategory);
                            TextView firstInList = list.get(0);
                            TextView lastInList = list.get(list.size() - 1);

                            int totalLengthInLine = 0;
                            for(TextView tv : list){
                                totalLengthInLine+=tv.getText().length();
                            }

                            if(firstInList != null && ((dpWidth1 > 440 && totalLengthInLine < 40) || (dpWidth1 > 375 && totalLengthInLine < 30) || (dpWidth1 <= 375 && totalLengthInLine < 24))){
                                params.addRule(RelativeLayout.END_OF,firstInList.getId());
                                params.addRule(RelativeLayout.ALIGN_TOP, firstInList.getId());
                                currentCategory.setLayoutParams(params);
                                list.add(currentCategory);
                            }else{
                                // Row too long: the crumb starts a new row, placed below the root
                                // crumb.
                                params.addRule(RelativeLayout.BELOW, lastInList.getId());
                                currentCategory.setLayoutParams(params);
                                ArrayList<TextView> temp2 = new ArrayList<TextView>();
                                temp2.add(currentCategory);
                                rows.add(temp2);
                            }

                            previousCategory.setTextColor(newCrumbTextColor);
                            // With long breadcrumbs off on screens up to 480 dp, a total of 30 or
                            // more replaces the root text. Example: root 20 chars plus crumb 12
                            // gives 32, so root becomes "... > " and the total becomes 32 − 20 + 6
                            // = 18.
                            if(!getResources().getBoolean(R.bool.showLongBreadCrumb)) {
                                if (dpWidth1 <= 480 && totalLength >=30) {
                                    int prevLength = previousCategory.getText().length();
                                    previousCategory.setText("... > ");
                                    int newLength = previousCategory.getText().length();
                                    totalLength = totalLength - prevLength + newLength;
                                }
                            }
                        }else{
                            // Crumbs after the first: the previous crumb is popped and switched to
                            // the non-current color.
                            TextView prevCategory = (TextView) textViews.pop();
                            prevCategory.setTextColor(newCrumbTextColor);

                            // Short mode: the previous crumb is shortened at 30 or more characters
                            // on screens up to 480 dp, or above 45 on wider ones. The new crumb is
                            // always placed right of it on the same line, so rows are not used
                            // here.
                            if(!getResources().getBoolean(R.bool.showLongBreadCrumb)) {
                                if (dpWidth1 <= 480 && totalLength >=30) {
                                    int prevLength = prevCategory.getText().length();
                                    prevCategory.setText("... > ");
                                    int newLength = prevCategory.getText().length();
                                    totalLength = totalLength - prevLength + newLength;
                                }else{ if (totalLength > 45) {
                                    int prevLength = prevCategory.getText().length();
                                    prevCategory.setText("... > ");
                                    int newLength = prevCategory.getText().length();
                                    totalLength = totalLength - prevLength + newLength;
                                }}


                                params.addRule(RelativeLayout.END_OF, prevCategory.getId());
                                params.addRule(RelativeLayout.ALIGN_TOP, prevCategory.getId());
                            }
                            else {
                                // Long mode: on screens up to 480 dp, or when the row passes 100
                                // chars, the current row's length decides between appending beside
                                // the row's last crumb and starting a new row below its first
                                // crumb.
                                TextView lastInList = list.get(list.size() - 1);
                                TextView firstInList = list.get(0);

                                int totalLengthInLine = 0;
                                for (TextView tv : list) {
                                    totalLengthInLine += tv.getText().length();
                                }

                                if (dpWidth1 <= 480 || totalLengthInLine > 100) {
                                    if (lastInList != null && ((dpWidth1 > 440 && totalLengthInLine < 40) || (dpWidth1 > 375 && totalLengthInLine < 30) || (dpWidth1 <= 375 && totalLengthInLine < 24))) {
                                        params.addRule(RelativeLayout.END_OF, lastInList.getId());
                                        params.addRule(RelativeLayout.ALIGN_TOP, lastInList.getId());
                                        currentCategory.setLayoutParams(params);
                                        list.add(currentCategory);
                                    } else {
                                        params.addRule(RelativeLayout.BELOW, firstInList.getId());
                                        currentCategory.setLayoutParams(params);
                                        ArrayList<TextView> temp2 = new ArrayList<TextView>();
                                        temp2.add(currentCategory);
                                        rows.add(temp2);

                                    }
                                } else {
                                    // On wider screens with a row of 100 chars or fewer, the crumb
                                    // is appended to the row unconditionally. The ALIGN_TOP rule
                                    // added after setLayoutParams still takes effect, because the
                                    // same params object is applied again below.
                                    params.addRule(RelativeLayout.END_OF, lastInList.getId());
                                    currentCategory.setLayoutParams(params);
                                    list.add(currentCategory);
                                    params.addRule(RelativeLayout.ALIGN_TOP, lastInList.getId());
                                }


                            }
                        }

                        // Reapplies the params with every rule now added. This also gives
                        // short-mode crumbs, which never called setLayoutParams above, their
                        // END_OF and ALIGN_TOP placement.
                        currentCategory.setLayoutParams(params);
                        // The crumb just added is the current one until the next iteration
                        // recolors it.
                        currentCategory.setTextColor(currentCrumbTextColor);


                        count++;
                        // Pushed for the next iteration to pop, added to the container, and
                        // recorded in crumbViews for removal on the next bind.
                        textViews.add(currentCategory);
                        tvPrev.addView(currentCategory);
                        crumbViews.add(currentCategory);
                    }

                }

            }
            if (tvHeaderText1 != null) {
                // The header title is the model's parent category name; group-picker mode
                // overrides it just below.
                tvHeaderText1.setText(this.model.getParentCategoryName());
            }

            // Starting header color. The transparent-button setting or separateColor can replace
            // it before the classic header is tinted.
            String themecolor = this.model.getThemeColor();
            if (model.isShowGroupPicker()) {
                tvHeaderText1.setText(Localizer.Localize(Localizer.Keys.GROUP_PICKER_BUTTON));
            }
            ivBack = (ImageView) getView().findViewById(R.id.ivBack);
            if (!model.isShowBackImage()) {
                ivBack.setVisibility(View.GONE);
            } else {
                ivBack.setVisibility(View.VISIBLE);
            }
            Button btnRight = (Button) getView().findViewById(R.id.btnRight);
            if (model.isShowButtonRight()) {
                btnRight.setVisibility(View.VISIBLE);

            } else {
                btnRight.setVisibility(View.GONE);
            }
           // The right button's label is set twice: the final text is "Done" in edit mode and the
           // model's text otherwise. editModeChanged later toggles between "Done" and "Edit".
           btnRight.setText(model.getButtonRightText());

                if (model.isEditMode()) {
                    btnRight.setText("Done");
                }else{
                    btnRight.setText(model.getButtonRightText());
                }
                // Without a back image the title is centered in its parent at 16 sp.
                if (getResources().getBoolean(R.bool.centerHeaderTextWhenNoBackImage)) {
                    if (ivBack.getVisibility() != View.VISIBLE) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        tvHeaderText1.setLayoutParams(params);
                        tvHeaderText1.setTextSize(16);
                    }
                }


            ImageView ivHeaderPlus = (ImageView) getView().findViewById(R.id.ivHeaderPlus);
            // The plus icon is hidden when the model turns it off, or when long breadcrumbs are on
            // and the header plus is not enabled by resource.
            if (!model.isShowHeaderPlus() || (getResources().getBoolean(R.bool.showLongBreadCrumb) && !getResources().getBoolean(R.bool.enableHeaderPlus))) {
                if (ivHeaderPlus != null) {
                    ivHeaderPlus.setVisibility(View.GONE);
                }
            }


            Button btnSlideShow = (Button) getView().findViewById(R.id.btnSlideShow);

            if (btnSlideShow != null) {

                if(!model.getSlideShow()){
                    btnSlideShow.setVisibility(View.GONE);
                }
                else{
                    btnSlideShow.setVisibility(View.VISIBLE);
                }
                // getModel() is read at tap time, so the slideshow gets the model's media list as
                // it is then, including a list reloaded in onResume.
                btnSlideShow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewListener.onSlideShowSelected(getModel().getMediaList());
                    }
                });

            }


            // Classic header: the title is constrained to end before a visible slideshow button,
            // and to start after a visible back image. A ClassCastException, when the title's
            // params are not RelativeLayout params, leaves the layout unchanged.
            if (!getResources().getBoolean(R.bool.useSwankyHeader)) {
                try {
                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) tvHeaderText1.getLayoutParams();
                    Button btnSlideShow2 = (Button) getActivity().findViewById(R.id.btnSlideShow);
                    if (btnSlideShow2 != null && btnSlideShow2.getVisibility() == View.VISIBLE) {
                        params2.addRule(RelativeLayout.START_OF, btnSlideShow2.getId());
                        if (ivBack != null && ivBack.getVisibility() == View.VISIBLE) {
                            params2.addRule(RelativeLayout.END_OF, ivBack.getId());
                        }
                        tvHeaderText1.setLayoutParams(params2);
                    }
                } catch (ClassCastException ex) {
                    ex.printStackTrace();
                }

            }

        // In the media library, when enabled, the title is centered at 20 sp; this replaces any
        // params set earlier.
        if (getResources().getBoolean(R.bool.centerHeaderTextMedialibrary)) {
            if (model.isMediaLibrary()) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                tvHeaderText1.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                tvHeaderText1.setLayoutParams(params);
                tvHeaderText1.setTextSize(20);

            }
        }

        // Besides clearing the button background, themecolor becomes "00000000". The classic
        // header tint below then parses that value instead of the model's theme color.
        if(getResources().getBoolean(R.bool.useTransparentBackgroundforButtons)){
            btnRight.setBackgroundColor(Color.parseColor("#00000000"));
            themecolor = "00000000";
        }
        else{
            Utility.TintButtonBackgroundImage(btnRight, themecolor);
        }

        // Hidden only for a non-null, empty media list outside follow-up. A null list leaves the
        // right button as set above.
        if(model.getMediaList() != null && model.getMediaList().size() <= 0 && !model.isFollowUp()) {
            btnRight.setVisibility(View.GONE);
        }
        btnLeft = (Button) getView().findViewById(R.id.btnLeft);
        if (model.isShowButtonLeft()) {
            btnLeft.setVisibility(View.VISIBLE);
        } else {
            btnLeft.setVisibility(View.GONE);
        }
        btnLeft.setText(model.getButtonLeftText());

        if (getResources().getBoolean((R.bool.useTransparentBackgroundforButtons))) {
            Utility.TintButtonBackgroundImage(btnLeft, "00000000");
        }

            // Back image visibility is set again here, now tinted with tintColor, and hidden
            // outright in group-picker mode.
            if (!model.isShowBackImage()) {
                ivBack.setVisibility(View.GONE);

            } else {
                ivBack.setVisibility(View.VISIBLE);
                ivBack.setColorFilter(getResources().getColor(R.color.tintColor));

            }
            if (model.isShowGroupPicker()) {
                ivBack.setVisibility(View.GONE);
            }
            // Swanky header: a LinearLayout with a breadcrumb holder and a main holder. Giving one
            // weight 100 and the other weight 0 at height 0 lets the first fill the header and
            // collapses the second. The home view shows breadcrumbs; other views show the main
            // header.
            if (getResources().getBoolean(R.bool.useSwankyHeader)) {
                LinearLayout headerLayout = (LinearLayout) getView().findViewById(R.id.header);
                if (model.isHomeView()) {
                    RelativeLayout homeModeHolder = (RelativeLayout) headerLayout.findViewById(R.id.breadcrumbHeader);
                    RelativeLayout searchModeHolder = (RelativeLayout) headerLayout.findViewById(R.id.mainHeader);


                    if (getResources().getBoolean(R.bool.tintHeaderCustomColor)) {
                        if (homeModeHolder.getVisibility() == View.VISIBLE) {
                            // Opaque color from the content group hex. Example: "336699" parses to
                            // 0x336699 and adding 0xFF000000 gives 0xFF336699. These visibility
                            // checks read the holders' visibility, not their weights.
                            homeModeHolder.setBackgroundColor(Integer.parseInt(ctcolor, 16) + 0xFF000000);
                        }
                    }

                    if (getResources().getBoolean(R.bool.setHeaderTitleAccountThemeColor)) {
                        if (searchModeHolder.getVisibility() == View.VISIBLE) {
                            tvHeaderText1.setTextColor(Integer.parseInt(ctcolor, 16) + 0xFF000000);
                        }
                    }

                    // Runs after the custom tint, so when both flags are on the headerColor
                    // resource is the one that remains.
                    if (getResources().getBoolean(R.bool.separateColor)) {
                        if (homeModeHolder.getVisibility() == View.VISIBLE) {
                            homeModeHolder.setBackgroundColor(getResources().getColor(R.color.headerColor));
                        }
                    }
                    searchModeHolder.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
                    homeModeHolder.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 100));
                } else {
                    RelativeLayout homeModeHolder = (RelativeLayout) headerLayout.findViewById(R.id.breadcrumbHeader);
                    RelativeLayout searchModeHolder = (RelativeLayout) headerLayout.findViewById(R.id.mainHeader);
                    if (getResources().getBoolean(R.bool.tintHeaderCustomColor)) {
                        if (homeModeHolder.getVisibility() == View.VISIBLE) {
                            homeModeHolder.setBackgroundColor(Integer.parseInt(ctcolor, 16) + 0xFF000000);
                        }
                    }

                    if (getResources().getBoolean(R.bool.setHeaderTitleAccountThemeColor)) {
                        if (searchModeHolder.getVisibility() == View.VISIBLE) {
                            tvHeaderText1.setTextColor(Integer.parseInt(ctcolor, 16) + 0xFF000000);
                        }
                    }

                    if (getResources().getBoolean(R.bool.separateColor)) {
                        if (homeModeHolder.getVisibility() == View.VISIBLE) {
                            homeModeHolder.setBackgroundColor(getResources().getColor(R.color.headerColor));
                        }
                    }
                    searchModeHolder.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 100));
                    homeModeHolder.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
                    // On non-home swanky views the slideshow button lives in the swanky header; it
                    // is shown and wired only when the model enables slideshows.
                    Button btnSwankySlideShow = (Button) getView().findViewById(R.id.slideShowSwanky);
                    if(model.getSlideShow()) {
                        if (btnSwankySlideShow != null) {
                            btnSwankySlideShow.setVisibility(View.VISIBLE);
                            btnSwankySlideShow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    viewListener.onSlideShowSelected(getModel().getMediaList());
                                }
                            });
                        }

                       }else{
                        if(btnSwankySlideShow != null){
                            btnSwankySlideShow.setVisibility(View.GONE);
                        }
                        }

                    ImageView headerPlus = (ImageView) getView().findViewById(R.id.ivHeaderPlusSwanky);
                    if(model.isShowHeaderPlus()){
                        if(headerPlus != null){
                            headerPlus.setVisibility(View.VISIBLE);
                            headerPlus.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    viewListener.onHeaderPlusClicked(headerPlus);
                                }
                            });
                        }
                    }else{
                        if(headerPlus != null){
                            headerPlus.setVisibility(View.GONE);

                        }
                    }
                    // The swanky back button is only ever made visible and wired here. It is never
                    // hidden in this branch.
                    if(model.isShowBackImage()){
                        ImageView backButton = (ImageView) getView().findViewById(R.id.ivSwankyBack);
                        if(backButton != null){
                            backButton.setVisibility(View.VISIBLE);
                            backButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getActivity().onBackPressed();

                                }
                            });

                        }
                    }
                }
                // If neither header-title color flag is set, the title falls back to the
                // category-list header text color.
                if(!getResources().getBoolean(R.bool.setHeaderTitleThemeColor) && !getResources().getBoolean(R.bool.setHeaderTitleAccountThemeColor)){
                    tvHeaderText1.setTextColor(getResources().getColor(R.color.categorylist_headertext));

                }
                if(!model.getShowHeader()){
                    headerLayout.setVisibility(View.GONE);
                }


            } else {

            // Classic header tint, applied in order: model theme color, then content group or
            // account color, then the custom header color. Each later step that applies overrides
            // the earlier one.
            RelativeLayout container = (RelativeLayout) getView().findViewById(R.id.header);


            // tint the background color

                if (getResources().getBoolean(R.bool.separateColor)) {
                    // separateColor replaces the header color with a string resource, used only if
                    // the model has a non-empty theme color.
                    themecolor = getResources().getString(R.string.headerColor);
                }
                if (this.model.getThemeColor() != null && this.model.getThemeColor().length() > 0) {
                    if (themecolor.contains("#")) {
                        // A value containing '#' goes through Color.parseColor. Bare hex is parsed
                        // and given full alpha, as in the swanky branch.
                        container.setBackgroundColor(Color.parseColor(themecolor));
                    } else {
                        container.setBackgroundColor(Integer.parseInt(themecolor, 16) + 0xFF000000);
                    }
                }
                if (getResources().getBoolean(R.bool.tintHeaderThemeColor)) {
                    // Uses the content group color when the group has one, otherwise the account
                    // color.
                    if (DatabaseManager.getInstance().getSession().getSelectedAccount() != null) {
                        if (DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup().getThemecolor() != null) {
                            container.setBackgroundColor(Integer.parseInt(ctcolor, 16) + 0xFF000000);
                        } else {
                            container.setBackgroundColor(Integer.parseInt(atcolor, 16) + 0xFF000000);
                        }
                    }
                }

                if (getResources().getBoolean(R.bool.tintHeaderCustomColor)) {
                    container.setBackgroundColor(getResources().getColor(R.color.headerColor));
                }

                if(!model.getShowHeader()){
                    container.setVisibility(View.GONE);
                }

            }

            // In linear mode the fragment root becomes transparent, so the hosting screen shows
            // through.
            if(isLinearShown){
                getView().setBackground(getResources().getDrawable(R.color.transparent));
            }

            Utility.resetOrientation(getActivity());

    }

    /**
     * Called when the activity handles the change itself instead of being recreated. Rebinding
     * recomputes column counts, tile widths and breadcrumb wrapping for the new orientation and
     * metrics.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        bind();
    }


    /*
     * Lifecycle methods
     */

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Only isLinearShown is read from the arguments; it affects both bind and
        // addClickListeners.
        Bundle bundle = getArguments();
        if(bundle != null) {
            isLinearShown = bundle.getBoolean("isLinearShown");
        }




        ViewGroup viewGroup = null;




        inflater.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Without a model, viewGroup stays null, so the fragment has no view and onActivityCreated
        // skips binding.
        if (model != null) {
            if (!model.isSubCategory()) {
                viewGroup = (ViewGroup) inflater.inflate(R.layout.media_tiles, container, false);
            }
            else {
                viewGroup = (ViewGroup) inflater.inflate(R.layout.category_sublist, container, false);

            }

            if(viewGroup != null){

                // Weights 0 and 100 keep the layout's own params. Other weights get LinearLayout
                // weight params, so the parent is expected to be a LinearLayout. Portrait under
                // 361 dp stacks panes vertically; for example 1080 px at density 3.0 is 360 dp.
                if (this.model.getFragmentWeight() != 0 && this.model.getFragmentWeight() != 100) {
                    int orientation = getResources().getConfiguration().orientation;
                    Configuration configuration = getResources().getConfiguration();
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        DisplayMetrics dm = this.getActivity().getResources().getDisplayMetrics();
                        int width = dm.widthPixels;
                        float ratio = width / dm.density;
                        if (ratio < 361.0f) {
                            viewGroup.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, this.model.getFragmentWeight()));
                        } else {
                            // Wider portrait screens stack vertically only with the over/under
                            // subcategory view; otherwise the pane shares width, as in landscape.
                            if(getResources().getBoolean(R.bool.overUnderSubCategoryView)){
                                viewGroup.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, this.model.getFragmentWeight()));
                            }
                            else {
                                viewGroup.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, this.model.getFragmentWeight()));
                            }

                        }
                    } else {
                        viewGroup.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, this.model.getFragmentWeight()));
                    }
                }
            }

        }
        return viewGroup;
    }

    /**
     * bind must run before addClickListeners, because the latter reads visibilities that bind sets
     * on the back image, slideshow button and plus icon.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (model != null) {
            bind();
            addClickListeners();
        }
    }

    private void addClickListeners() {
        // The plus icon comes from the fragment view, while the back image and title are looked up
        // through the activity.
        final ImageView ivHeaderPlus = (ImageView) getView().findViewById(R.id.ivHeaderPlus);
        ivBack = (ImageView) getActivity().findViewById(R.id.ivBack);
        if(getResources().getBoolean(R.bool.useTransparentBackgroundforButtons)){
            ivBack.setBackgroundColor(Color.parseColor("#00000000"));
        }
        if (ivBack != null) {
            ivBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }

        TextView tvHeaderText = (TextView) getActivity().findViewById(R.id.tvHeaderText);
        if(tvHeaderText != null && ivBack != null) {
            // Title adjustments apply only when the back image is visible and the fragment is not
            // in linear mode.
            if (ivBack.getVisibility() == View.VISIBLE) {


                if (!isLinearShown) {
                    // Left-aligned title: starts after the back image, uses 16 sp unless
                    // media-library centering is on, and ends before the slideshow button or,
                    // failing that, the plus icon. Follow-up views hide the slideshow button here.
                    if (getResources().getBoolean(R.bool.categoryTitleLeft)) {
                        try {
                            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) tvHeaderText.getLayoutParams();
                            params2.addRule(RelativeLayout.END_OF, R.id.ivBack);
                            if(!getResources().getBoolean(R.bool.centerHeaderTextMedialibrary))
                                tvHeaderText.setTextSize(16);
                            Button btnSlideShow = (Button) getActivity().findViewById(R.id.btnSlideShow);
                            if (btnSlideShow != null && btnSlideShow.getVisibility() == View.VISIBLE) {
                                params2.addRule(RelativeLayout.START_OF, btnSlideShow.getId());
                            } else if (ivHeaderPlus != null && ivHeaderPlus.getVisibility() == View.VISIBLE) {
                                params2.addRule(RelativeLayout.START_OF, ivHeaderPlus.getId());
                            }
                            if (btnSlideShow != null) {
                                if (model.isFollowUp()) {
                                    btnSlideShow.setVisibility(View.GONE);
                                }
                            }
                            tvHeaderText.setLayoutParams(params2);


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                    if (getResources().getBoolean(R.bool.categoryTitleCapitalBold)) {
                        tvHeaderText.setAllCaps(true);
                        tvHeaderText.setTypeface(tvHeaderText.getTypeface(), Typeface.BOLD);
                    }
                }
            }
        }

        if (ivHeaderPlus != null) {
            ivHeaderPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewListener.onHeaderPlusClicked(ivHeaderPlus);
                }
            });
        }

        // On the swanky header the plus icon is shown and wired here only for agenda models.
        if(getResources().getBoolean(R.bool.useSwankyHeader)){
            final ImageView headerPlus = (ImageView) getActivity().findViewById(R.id.ivHeaderPlusSwanky);
            if(model != null) {
                if (headerPlus != null && model.isAgenda()) {
                    if (model.isShowHeaderPlus()) {
                        headerPlus.setVisibility(View.VISIBLE);
                    } else {
                        headerPlus.setVisibility(View.GONE);
                    }
                    headerPlus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewListener.onHeaderPlusClicked(headerPlus);
                        }
                    });
                }
            }
        }


        // Right-button taps are wired only when the resource enables it and the model shows the
        // button; the tapped view is passed on.
        if (getResources().getBoolean(R.bool.enableBtnRight)) {
            Button btnRight = (Button) getView().findViewById(R.id.btnRight);
            if (btnRight != null && model.isShowButtonRight()) {
                btnRight.setVisibility(View.VISIBLE);
                if(getActivity().getResources().getBoolean(R.bool.useTransparentBackgroundforButtons)){
                    btnRight.setBackgroundColor(Color.parseColor("#00000000"));
                }
                btnRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewListener.onHeaderButtonRightClicked(v);
                    }
                });
            }
        }

        btnLeft = (Button) getView().findViewById(R.id.btnLeft);

        if (btnLeft != null) {

            if(getActivity().getResources().getBoolean(R.bool.useTransparentBackgroundforButtons)){
                btnLeft.setBackgroundColor(Color.parseColor("#00000000"));
            }
            btnLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    viewListener.onHeaderButtonLeftClicked();
                }
            });
        }
    }

    /**
     * Dismisses any tooltip still showing, so at most one from this fragment is visible, then
     * anchors a new one to the given view.
     */
    public void showTooltip(View view) {

        if (tooltip != null && tooltip.isShowing()) {
            tooltip.dismiss();
        }
        tooltip = new Tooltip.Builder(view)
                .setText("HELLO")
                .show();
    }

    /**
     * Registered for "contentListMediaChanged" in setModel. It redoes the full bind, which returns
     * early if the view is gone.
     */
    private EventListener contentModelChangedListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            bind();
        }
    };
    /**
     * Registered for "editModeChanged". It updates the media adapter if one exists, otherwise the
     * agenda adapter, switching the right button between "Done" and "Edit", then refreshes that
     * adapter's tiles.
     */
    private EventListener editModeChanged = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (model != null && mediaTileAdapter != null) {

                if (getView() != null) {
                    Button btnRight = (Button) getView().findViewById(R.id.btnRight);
                    if (model.isEditMode()) {
                        btnRight.setText("Done");
                    }else{
                        btnRight.setText("Edit");
                    }
                    // An empty adapter hides the right button. Nothing here shows it again.
                    if (mediaTileAdapter.getCount() <= 0) {
                        btnRight.setVisibility(View.GONE);
                    }
                }
                mediaTileAdapter.setEditMode(model.isEditMode());
                mediaTileAdapter.notifyDataSetChanged();

            } else if(model != null && agendaMediaAdapter != null){
                if (getView() != null) {
                    Button btnRight = (Button) getView().findViewById(R.id.btnRight);
                    if (model.isEditMode()) {
                        btnRight.setText("Done");
                    }else{
                        btnRight.setText("Edit");
                    }
                    if (agendaMediaAdapter.getCount() <= 0) {
                        btnRight.setVisibility(View.GONE);
                    }
                }
                agendaMediaAdapter.setEditMode(model.isEditMode());
                agendaMediaAdapter.notifyDataSetChanged();
            }
        }
    };


    /**
     * Reloads media before the user sees the screen again. Category ids other than -1 and 0 load
     * that category's media; the media library instead loads by media type within the selected
     * content group when a type id is set.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(model != null) {
            if ((model.getCategoryID() != -1 && model.getCategoryID() != 0)) {
                model.setMediaList(DatabaseManager.getInstance().getMedia(model.getCategoryID()));
            }
            else if(model.isMediaLibrary()){
                if(model.getMediaTypeId() != -1) {
                    model.setMediaList(DatabaseManager.getInstance().getMediaByType(model.getMediaTypeId(),(DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup())));
                }
            }
        }
    }

    // Item decoration for the subcategory grid
    class ViewItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Span count and spacing in pixels. getItemOffsets decides placement from these.
         */
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public ViewItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        /**
         * Gives each item a left offset equal to spacing when the span count is 2 or 3, and no
         * offset for other span counts. Example: bind uses span 2 and spacing 20, so every
         * subcategory tile is offset 20 px from its left neighbor or edge.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (spanCount == 3) {
                outRect.left = spacing;
            } else if (spanCount == 2) {
                outRect.left = spacing;
            }
        }

    }


}
