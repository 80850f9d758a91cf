/*
 * Hosts a set of child fragments in a LinearLayout and builds the screen header around them from a
 * CategoryModel: title, breadcrumb trail, colours, and the slideshow, back, plus and left/right
 * header buttons. Callers pass in the model, the listener and the child fragments before the
 * fragment is shown. onCreateView inflates the layout, picks a vertical or horizontal stack from
 * the orientation and resource flags, and commits the children once through the child fragment
 * manager. onActivityCreated then runs bind, which fills and colours the header, and then
 * addClickListeners, which wires header buttons found on the hosting activity. Every press goes to
 * the ViewListener, and the model's editModeChanged event re-runs bindEditMode.
 */
package com.valnotix.adr.widgets;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.valnotix.adr.R;
import com.valnotix.adr.adapters.AgendaAdapter;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.Category;
import com.valnotix.adr.events.Event;
import com.valnotix.adr.events.EventListener;
import com.valnotix.adr.models.CategoryModel;
import com.valnotix.adr.util.SettingsManager;
import com.valnotix.adr.util.Utility;
import com.valnotix.adr.widgets.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

/**
 * Configured through setModel, setViewListener and addFragment before it is attached. These values
 * live only in instance fields, so an instance the framework recreates through the public
 * no-argument constructor starts with no model, listener or children.
 */
public class LinearFragmentContainer extends Fragment
{
    /**
     * The LinearLayout that receives the child fragments; onCreateView sets its orientation each
     * time the view is built.
     */
    private LinearLayout containerLayout;
    private AgendaAdapter agendaAdapter;
    private DragSortListView listView;
    /**
     * Tracks whether the children are stacked vertically. onCreateView overwrites it in both
     * orientation branches, so a value from setVerticalOrientation lasts only until the next view
     * creation.
     */
    Boolean vertical = false;
    /**
     * Set to true after the first commit in showFragments, so building the view again does not add
     * the same fragment instances a second time.
     */
    Boolean hasShownFragments = false;
    private CategoryModel model;
    /**
     * Local edit-mode flag for agenda screens. bind seeds it from the model and each press of the
     * right header button flips it, which picks the Done or Edit label.
     */
    private boolean isEditMode;
    private GridView gridView;
    private CategoryGridViewAdapter gridAdapter;
    private Drawable backgroundDrawable;

    public CategoryModel getModel() {
        return model;
    }
    /**
     * Calls addListener on the argument straight away, so the model passed in must not be null.
     */
    public void setModel(CategoryModel model) {
        this.model = model;
        model.addListener("editModeChanged", editModeChanged);
    }
    /**
     * Forwards the model's editModeChanged event to bindEditMode, so the right button's styling is
     * refreshed when the model changes edit state.
     */
    private EventListener editModeChanged = new EventListener()
    {
        @Override
        public void onEvent(Event event)
        {
            bindEditMode();
        }
    };
    /**
     * Only reapplies the transparent background to the activity's right header button when
     * useTransparentBackgroundforButtons is set. It does nothing without a model or before the
     * fragment has an activity, and it leaves the label alone; the click handler and bind set
     * that.
     */
    public void bindEditMode()
    {
        if (model != null)
        {
            if (getActivity() != null)
            {
                Button rightButton = (Button) getActivity().findViewById(R.id.linearFragmentContainer_btnRight);
                if(rightButton != null) {
                    if(getActivity().getResources().getBoolean(R.bool.useTransparentBackgroundforButtons))
                        rightButton.setBackgroundColor(Color.parseColor("#00000000"));
                }
            }
        }
    }
    HashMap<Integer, Boolean> downloadList = new HashMap<Integer, Boolean>();


    public LinearFragmentContainer() {}
    /**
     * Child fragments in the order they were added. LinkedList keeps insertion order, which
     * becomes their order inside the LinearLayout.
     */
    private final List<Fragment> fragmentList = new LinkedList<Fragment>();

    /**
     * Replaces any arguments the fragment already had with a new bundle flagged isLinearShown.
     * Fragments must be added before the first onCreateView: once hasShownFragments is true, later
     * additions stay in the list but are never committed.
     */
    public void addFragment(Fragment f)
    {
        Bundle b = new Bundle();
        b.putBoolean("isLinearShown", true);
        f.setArguments(b);
        fragmentList.add(f);
    }

    /**
     * Only stores the flag. onCreateView recomputes vertical from the configuration before
     * anything reads it.
     */
    public void setVerticalOrientation(boolean vertical)
    {
        this.vertical = vertical;
    }

    /**
     * Adds every collected fragment to the container in one transaction on the child fragment
     * manager, so the children follow this fragment's lifecycle. commit is asynchronous, so the
     * children attach after onCreateView has returned.
     */
    private void showFragments()
    {
        if(!hasShownFragments)
        {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            for (Fragment f : fragmentList)
            {
                ft.add(R.id.linearFragmentContainer, f);
            }
            ft.commit();
            // The flag is set right after commit rather than when the transaction runs, so a
            // second call before that point still adds nothing.
            hasShownFragments = true;
        }
    }

    /**
     * Wires header controls through getActivity().findViewById as well as through this fragment's
     * view. It runs after bind, and a view holds one click listener, so where both methods reach
     * the same button the listener set here replaces the one from bind.
     */
    private void addClickListeners()
    {
        Button slideShowButton = (Button) getView().findViewById(R.id.btnSlideShow);
        ImageView btnBack = (ImageView) getActivity().findViewById(R.id.ivBack);
        TextView headerText = (TextView) getActivity().findViewById(R.id.tvHeaderText);

        // The slideshow button stays visible only when the model enables slideshow, the
        // isSlideshowDisabled setting is off, no left header button is shown and the model is not
        // a follow-up. For example, a follow-up model with slideshow on ends GONE because the
        // follow-up check runs last.
        if (slideShowButton != null) {
            if (model != null) {
                if (model.getSlideShow() && !SettingsManager.Companion.boolForKey(SettingsManager.Keys.isSlideshowDisabled)) {
                    if(model.isShowHeaderLeftButton()) {
                        slideShowButton.setVisibility(View.GONE);
                    }
                    else
                        slideShowButton.setVisibility(View.VISIBLE);
                } else {
                    slideShowButton.setVisibility(View.GONE);
                }
                if(model.isFollowup()) {
                    slideShowButton.setVisibility(View.GONE);
                }
            }
            // The handler calls viewListener without a null check, so setViewListener must run
            // before the user can press the button.
            slideShowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewListener.onSlideShowSelected();
                }
            });
        }

        if(btnBack != null) {
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });
        }
        // Declared final so the click handler below can relabel it between Done and Edit.
        final Button finalHeaderRightButton = (Button) getActivity().findViewById(R.id.linearFragmentContainer_btnRight);

        if(getResources().getBoolean(R.bool.enableBtnRight))
        {
            if(model != null) {
                if(finalHeaderRightButton != null)
                {
                    // Agenda models also make the button visible here, but the check further down
                    // hides it whenever getShowHeaderRightButton is false. For example, agenda
                    // true with the right button off is made VISIBLE here and GONE a few lines
                    // later.
                    if(model.getShowHeaderRightButton() || model.isAgenda())
                    {
                        finalHeaderRightButton.setText(model.getHeaderRightButtonText());
                        finalHeaderRightButton.setVisibility(View.VISIBLE);
                        if(getActivity().getResources().getBoolean(R.bool.useTransparentBackgroundforButtons))
                            finalHeaderRightButton.setBackgroundColor(Color.parseColor("#00000000"));

                        finalHeaderRightButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The listener is notified first; then, for agenda models, the
                                // local flag toggles and the label follows. One press from Edit
                                // gives isEditMode true and the text Done; the next press returns
                                // to Edit.
                                viewListener.onHeaderButtonRightClicked(view);
                                if (model != null && model.isAgenda()) {
                                    isEditMode = !isEditMode;
                                    if (isEditMode)
                                        finalHeaderRightButton.setText("Done");
                                    else
                                        finalHeaderRightButton.setText("Edit");
                                    bindEditMode();
                                }
                            }
                        });
                    }
                }
            }
        }
        Button leftButton = (Button) getActivity().findViewById(R.id.linearFragmentContainer_btnLeft);

        // The left button is only shown and labelled here. When the model does not ask for it, its
        // visibility stays as the layout or bind left it.
        if (model != null && model.isShowHeaderLeftButton()) {
            if (leftButton != null) {
                if(leftButton != null) {
                    leftButton.setVisibility(View.VISIBLE);
                    leftButton.setText(model.getHeaderLeftButtonText());
                    leftButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            viewListener.onHeaderButtonLeftClicked(view);
                        }
                    });
                }
            }
        }

        // The plus button is wired only when the enableHeaderPlus resource flag is on; bind
        // decides whether it is visible.
        if(getResources().getBoolean(R.bool.enableHeaderPlus))
        {
            ImageView btnPlus = (ImageView) getActivity().findViewById(R.id.linearFragmentContainer_btnPlus);
            if(btnPlus != null) {
                btnPlus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewListener.onHeaderButtonPlusClicked(view);
                    }
                });
            }
        }

        Utility.getScreenWidth(getActivity());

        // Runs after the block above, so the model's right-button flag has the last word on
        // visibility.
        if(model != null && !model.getShowHeaderRightButton() && finalHeaderRightButton != null)
            finalHeaderRightButton.setVisibility(View.GONE);

        Bundle bundle = this.getArguments();

        if (bundle != null && bundle.containsKey("isShared"))
        {
            ((Boolean) bundle.get("isShared")).booleanValue();
        }
    }

    /**
     * Fills the header from the model: breadcrumb trail, title, colours and button visibility,
     * with a swanky layout and a plain layout that read different resource flags. It looks views
     * up through getView(), so it must run after onCreateView. Without a model the header is
     * hidden instead.
     */
    private void bind() {
        if(model != null) {
            TextView headerText = (TextView) getView().findViewById(R.id.tvHeaderText);
            //Add the breadcrumb headers
            if(getResources().getBoolean(R.bool.enableBreadCrumb))
            {
                // color goes to the newest, current crumb and prevColor to earlier ones. The two
                // are equal unless userMultipleBreadcrumbColors is set.
                int color = this.getResources().getColor(R.color.breadCrumbTextColor);
                int prevColor = this.getResources().getColor(R.color.breadCrumbTextColor);

                if (this.getResources().getBoolean(R.bool.userMultipleBreadcrumbColors)) {
                    prevColor = this.getResources().getColor(R.color.breadCrumbTextColorTwo);
                }
                final TextView tv = (TextView) getView().findViewById(R.id.tvPrevOriginal);
                // The first crumb shows the selected content group's name. It is left untouched
                // when a left header button is shown.
                if (tv != null && model.isShowHeaderLeftButton() != true) {
                    tv.setText(DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup().getName() + " > ");
                }
                float screenWidth = Utility.getScreenWidth(getContext());
                // A negative category id means there is no category chain, so no trail is built.
                if(model.getCategoryID() > -1)
                {
                    final RelativeLayout prevLayout = (RelativeLayout) getActivity().findViewById(R.id.tvPrev);

                    prevLayout.setVisibility(View.VISIBLE);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            viewListener.breadCrumbPressed(tv.getId());
                        }
                    });
                    // One size from the breadcrumbTextSize resource is applied to every crumb, so
                    // the trail has a single text size; the one-argument setTextSize uses
                    // scaled-pixel units.
                    TypedValue value = new TypedValue();
                    getResources().getValue(R.dimen.breadcrumbTextSize, value, true);
                    float fontSize = value.getFloat();
                    tv.setTextSize(fontSize);

                    // The parent chain from Utility is reversed, and a Stack iterates from index 0
                    // upward, so crumbs are laid out in the reverse of the order the helper
                    // returned.
                    Stack<Category> stack = Utility.createCategoryParentStack(model.getCategoryID(), false);
                    Collections.reverse(stack);
                    // Running character count of the whole trail, starting with the content-group
                    // crumb. It decides when earlier crumbs collapse to "... > ".
                    int currentStackSize = tv.getText().length();
                    // Holds only the most recently added crumb. Each later iteration pops it to
                    // recolour it, possibly shorten it, and anchor the new crumb to it.
                    Stack<TextView> textViews = new Stack<TextView>();

                    // Here we create the home view hidden category //
                    if(model.isHomeView() && getResources().getBoolean(R.bool.useSwankyHeader)) {
                        Category category = DatabaseManager.getInstance().getCategory(model.getCategoryName());
                        stack.push(category);
                    }

                    // Each inner list is one visual row of crumbs. A new crumb is tested against
                    // the last row and either appended to it or starts a new row placed below that
                    // row's first view.
                    ArrayList<List<TextView>> lineArray = new ArrayList<List<TextView>>();
                    lineArray.add(new ArrayList<TextView>());
                    int count = 0;
                    for (Category category : stack)
                    {
                        List<TextView> lineLayout = lineArray.get(lineArray.size()-1);
                        final TextView tempTV = new TextView(getActivity().getApplicationContext());
                        tempTV.setText(category.getName() + " > ");
                        tempTV.setTextColor(prevColor);
                        tempTV.setId(category.getId());

                        tempTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                viewListener.breadCrumbPressed(tempTV.getId());
                            }
                        });

                        tempTV.setTextSize(fontSize);
                        final RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        currentStackSize += tempTV.getText().length();
                        // The first crumb is measured against the content-group crumb, which is
                        // put into the row here. With screenWidth 400 and a 20-character group
                        // text, 20 is under the limit of 30 for widths above 375, so the crumb
                        // goes to its right. At width 360, a 26-character text is not under 24, so
                        // the crumb starts a new row below.
                        if(count == 0)
                        {
                            lineLayout.add(tv);
                            TextView prev = lineLayout.get(lineLayout.size() - 1);
                            TextView firstRowTest =  lineLayout.get(0);
                            int temp = 0;
                            for(TextView text : lineLayout){
                                int tempPrevCount = text.getText().length();
                                temp += tempPrevCount;
                            }
                            if(prev != null && (((screenWidth > 440) && (temp < 40))
                                    || ((screenWidth > 375) && (temp < 30))
                                    || ((screenWidth <= 375) && (temp < 24)))) {
                                relParams.addRule(RelativeLayout.END_OF, prev.getId());
                                relParams.addRule(RelativeLayout.ALIGN_TOP, prev.getId());
                                tempTV.setLayoutParams(relParams);
                                lineLayout.add(tempTV);
                            }
                            else
                            {
                                relParams.addRule(RelativeLayout.BELOW, firstRowTest.getId());
                                tempTV.setLayoutParams(relParams);
                                List<TextView> newTextView = new ArrayList<TextView>();
                                newTextView.add(tempTV);
                                lineArray.add(newTextView);
                            }
                            tv.setTextColor(prevColor);
                            // When long breadcrumbs are off on screens up to 480 wide, the
                            // content-group crumb collapses once the running length reaches 30.
                            // For example, 12 + 20 = 32 becomes 32 - 12 + 6 = 26.
                            if(!this.getResources().getBoolean(R.bool.showLongBreadCrumb) && (screenWidth <= 480 &&  currentStackSize >= 30))
                            {
                                currentStackSize -= tv.getText().length();
                                tv.setText("... > ");
                                currentStackSize += tv.getText().length();
                            }
                        }
                        else
                        {
                            // Each later crumb first turns the previous one to prevColor, because
                            // only the newest crumb keeps the current colour set further down.
                            TextView prev = textViews.pop();
                            prev.setTextColor(prevColor);


                            // Without long breadcrumbs, each crumb is anchored after the previous
                            // one on the same row. The previous crumb shrinks to "... > " at 30
                            // characters on screens up to 480 wide, otherwise above 45. For
                            // example, width 720 with a total of 50 and a 15-character previous
                            // crumb gives 50 - 15 + 6 = 41.
                            if(!this.getResources().getBoolean(R.bool.showLongBreadCrumb) )
                            {
                                if(screenWidth <= 480 && currentStackSize >= 30)
                                {
                                    currentStackSize -= prev.getText().length();
                                    prev.setText("... > ");
                                    currentStackSize += prev.getText().length();
                                }
                                else if(currentStackSize > 45)
                                {
                                    currentStackSize -= prev.getText().length();
                                    prev.setText("... > ");
                                    currentStackSize += prev.getText().length();
                                }
                                relParams.addRule(RelativeLayout.END_OF, prev.getId());
                                relParams.addRule(RelativeLayout.ALIGN_TOP, prev.getId());
                            }
                            else
                            {
                                // With long breadcrumbs, wrapping is decided by the characters
                                // already on the current last row.
                                TextView prevTest = lineLayout.get(lineLayout.size() - 1);

                                TextView firstRowTest =  lineLayout.get(0);
                                int temp = 0;
                                for(TextView text : lineLayout){
                                    int tempPrevCount = text.getText().length();
                                    temp += tempPrevCount;
                                }
                                // Screens up to 480 wide, or a row already over 100 characters,
                                // use the same width limits as the first crumb. Wider than 600
                                // wraps only once the row exceeds 80 characters; for example,
                                // width 700 with an 85-character row starts a new row. Widths from
                                // 481 to 600 always continue the row.
                                if(screenWidth <= 480 || temp > 100)
                                {
                                    if(prevTest != null && (((screenWidth > 440) && (temp < 40))
                                            || ((screenWidth > 375) && (temp < 30))
                                            || ((screenWidth <= 375) && (temp < 24)))) {
                                        relParams.addRule(RelativeLayout.END_OF, prevTest.getId());
                                        relParams.addRule(RelativeLayout.ALIGN_TOP, prevTest.getId());
                                        tempTV.setLayoutParams(relParams);
                                        lineLayout.add(tempTV);
                                    }
                                    else
                                    {
                                        relParams.addRule(RelativeLayout.BELOW, firstRowTest.getId());
                                        tempTV.setLayoutParams(relParams);
                                        List<TextView> newTextView = new ArrayList<TextView>();
                                        newTextView.add(tempTV);
                                        lineArray.add(newTextView);
                                    }

                                }
                                else if(screenWidth > 600)
                                {
                                    if(prevTest != null && temp > 80 )
                                    {
                                        relParams.addRule(RelativeLayout.BELOW, firstRowTest.getId());
                                        tempTV.setLayoutParams(relParams);
                                        List<TextView> newTextView = new ArrayList<TextView>();
                                        newTextView.add(tempTV);
                                        lineArray.add(newTextView);
                                    }
                                    else
                                    {
                                        relParams.addRule(RelativeLayout.END_OF, prevTest.getId());
                                        relParams.addRule(RelativeLayout.ALIGN_TOP, prevTest.getId());
                                        tempTV.setLayoutParams(relParams);
                                        lineLayout.add(tempTV);
                                    }
                                }
                                else {
                                    relParams.addRule(RelativeLayout.END_OF, prevTest.getId());
                                    relParams.addRule(RelativeLayout.ALIGN_TOP, prevTest.getId());
                                    tempTV.setLayoutParams(relParams);
                                    lineLayout.add(tempTV);

                                }

                            }

                        }

                        // Reapplies the params on every path. In the short-trail branch this is
                        // the only place the END_OF rules reach the new crumb.
                        tempTV.setLayoutParams(relParams);
                        // The newest crumb gets the current colour; it changes to prevColor when
                        // the next crumb arrives.
                        tempTV.setTextColor(color);
                        count++;

                        textViews.add(tempTV);
                        // Each crumb's id is its category id. The next crumb's RelativeLayout
                        // rules use that id to place it, and breadCrumbPressed receives it on a
                        // tap.
                        prevLayout.addView(tempTV);
                    }
                }

            }
            headerText.setText(model.getCategoryName());

            ImageView btnBack = (ImageView) getView().findViewById(R.id.ivBack);
            if(!getResources().getBoolean(R.bool.disableBackButtontint)) {
                btnBack.setColorFilter(this.getResources().getColor(R.color.tintColor));
            }
            String themeColor = model.getThemeColor();

            // The swanky header is a LinearLayout holding a main title section and a breadcrumb
            // section whose share of the height is set per branch.
            if (getResources().getBoolean(R.bool.useSwankyHeader)) {
                LinearLayout headerRelativeLayout = (LinearLayout) getView().findViewById(R.id.header);

                if (model.isHomeView())
                {
                    RelativeLayout breadcrumbRelativeLayout = (RelativeLayout) headerRelativeLayout.findViewById(R.id.breadcrumbHeader);
                    RelativeLayout mainHeadRelativeLayout = (RelativeLayout) headerRelativeLayout.findViewById(R.id.mainHeader);
                    if(getResources().getBoolean(R.bool.tintHeaderCustomColor))
                    {
                        if (breadcrumbRelativeLayout.getVisibility() == View.VISIBLE)
                        {
                            breadcrumbRelativeLayout.setBackgroundColor(Utility.hexToColor(DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup().getThemecolor()));
                        }
                    }
                    if(getResources().getBoolean(R.bool.setHeaderTitleAccountThemeColor))
                    {
                        if (mainHeadRelativeLayout.getVisibility() == View.VISIBLE)
                        {
                            // The content group's theme colour string is parsed as base 16 and
                            // offset by a fixed constant before becoming the title colour. A
                            // string that is not hex throws NumberFormatException.
                            headerText.setTextColor(Integer.parseInt(DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup().getThemecolor(), 16) - 16777216);
                        }
                    }
                    // Checked after the account-theme flag, so when both are set, theme_color wins
                    // because it is applied last.
                    if(getResources().getBoolean(R.bool.setHeaderTitleThemeColor)) {
                        if(mainHeadRelativeLayout.getVisibility() == View.VISIBLE) {
                            headerText.setTextColor(this.getResources().getColor(R.color.theme_color));
                        }
                    }

                    // Runs after tintHeaderCustomColor, so headerColor replaces the custom tint
                    // when both flags are on.
                    if(getResources().getBoolean(R.bool.separateColor)) {
                        if (breadcrumbRelativeLayout.getVisibility() == View.VISIBLE) {
                            breadcrumbRelativeLayout.setBackgroundColor(getResources().getColor(R.color.headerColor));
                        }
                    }
                    // With zero height and weights, the home view gives all of the header's height
                    // to the breadcrumb section and none to the title section; the non-home branch
                    // does the reverse.
                    mainHeadRelativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0));
                    breadcrumbRelativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 100));
                }
                else
                {
                    RelativeLayout breadcrumbRelativeLayout = (RelativeLayout) headerRelativeLayout.findViewById(R.id.breadcrumbHeader);
                    RelativeLayout mainHeadRelativeLayout = (RelativeLayout) headerRelativeLayout.findViewById(R.id.mainHeader);
                    if(getResources().getBoolean(R.bool.tintHeaderCustomColor))
                    {
                        if (breadcrumbRelativeLayout.getVisibility() == View.VISIBLE)
                        {
                            breadcrumbRelativeLayout.setBackgroundColor(Utility.hexToColor(DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup().getThemecolor()));
                        }
                    }
                    if(getResources().getBoolean(R.bool.setHeaderTitleAccountThemeColor))
                    {
                        if (mainHeadRelativeLayout.getVisibility() == View.VISIBLE)
                        {
                            headerText.setTextColor(Integer.parseInt(DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup().getThemecolor(), 16) - 16777216);
                        }
                    }
                    if(getResources().getBoolean(R.bool.setHeaderTitleThemeColor)) {
                        if(mainHeadRelativeLayout.getVisibility() == View.VISIBLE) {
                            headerText.setTextColor(this.getResources().getColor(R.color.theme_color));
                        }
                    }

                    if(getResources().getBoolean(R.bool.separateColor)) {
                        if (breadcrumbRelativeLayout.getVisibility() == View.VISIBLE) {
                            breadcrumbRelativeLayout.setBackgroundColor(getResources().getColor(R.color.headerColor));
                        }
                    }
                    mainHeadRelativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 100));
                    breadcrumbRelativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0));
                    final Button slideShowButtonSwanky = (Button) getView().findViewById(R.id.slideShowSwanky);
                    // The swanky slideshow button depends only on the model's slideshow and
                    // follow-up flags, not on the isSlideshowDisabled setting.
                    if (model.getSlideShow() == true && model.isFollowup() != true)
                    {
                        if (slideShowButtonSwanky != null)
                        {
                            slideShowButtonSwanky.setVisibility(View.VISIBLE);
                            slideShowButtonSwanky.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    viewListener.onSlideShowSelected();
                                }
                            });
                        }
                    }
                    else if(slideShowButtonSwanky!= null)
                    {
                        slideShowButtonSwanky.setVisibility(View.GONE);
                    }

                }
                // With separateColor on, the header uses the headerColor resource; otherwise the
                // model's theme colour goes through Color.parseColor, which throws
                // IllegalArgumentException for strings it cannot parse. With no theme colour the
                // background is left as it is.
                if (themeColor != null)
                {
                    if (getResources().getBoolean(R.bool.separateColor)) {
                        headerRelativeLayout.setBackgroundColor(getResources().getColor(R.color.headerColor));
                    }
                    else
                        headerRelativeLayout.setBackgroundColor(Color.parseColor(themeColor));
                }

                // The title falls back to categorylist_headertext only when neither theme-colour
                // title flag is set, so it does not undo the colours chosen above.
                if(!getResources().getBoolean(R.bool.setHeaderTitleThemeColor)) {
                    if(!getResources().getBoolean(R.bool.setHeaderTitleAccountThemeColor)) {
                        headerText.setTextColor(this.getResources().getColor(R.color.categorylist_headertext));
                    }
                }



                final Button rightButton = (Button) headerRelativeLayout.findViewById(R.id.linearFragmentContainer_btnRight);
                if(getResources().getBoolean(R.bool.enableBtnRight)) {
                    if (model.getShowHeaderRightButton() == true && rightButton != null) {
                        rightButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                viewListener.onHeaderButtonRightClicked(view);
                            }
                        });
                        // Agenda screens seed the local edit flag from the model, so the first
                        // press in the handler from addClickListeners flips from the model's
                        // current state.
                        if (model.isAgenda()) {
                            rightButton.setVisibility(View.VISIBLE);
                            if (model.isEditMode()) {
                                rightButton.setText("Done");
                            } else {
                                rightButton.setText("Edit");
                            }
                            isEditMode = model.isEditMode();
                            bindEditMode();
                        }
                        // A transparent background takes precedence. Otherwise, unless tinting is
                        // disabled, the button background is tinted with the model's theme colour.
                        if (this.getResources().getBoolean(R.bool.useTransparentBackgroundforButtons)) {
                            rightButton.setBackgroundColor(Color.parseColor("#00000000"));
                        } else if (!getResources().getBoolean(R.bool.disableBackButtontint)) {
                            Utility.TintButtonBackgroundImage(rightButton, themeColor);
                        }
                    }
                }
                if(model != null && !model.getShowHeaderRightButton() && rightButton != null)
                    rightButton.setVisibility(View.GONE);

                Button leftButton = (Button) headerRelativeLayout.findViewById(R.id.linearFragmentContainer_btnLeft);
                if (model.isShowHeaderLeftButton()) {
                    if (leftButton != null) {
                        leftButton.setVisibility(View.VISIBLE);
                        // In edit mode the model's left-button text is not applied; bindEditMode
                        // runs instead.
                        if(model.isEditMode() == false) {
                            leftButton.setText(model.getHeaderLeftButtonText());
                        }
                        else
                        {
                            bindEditMode();
                        }
                    }
                } else if(leftButton != null)
                    headerRelativeLayout.findViewById(R.id.linearFragmentContainer_btnLeft).setVisibility(View.GONE);

                final Button slideShowButton = (Button) getView().findViewById(R.id.btnSlideShow);
                // In the swanky header the slideshow button is made INVISIBLE rather than GONE, so
                // it keeps its space. Only agenda models without a left button show it.
                if (model.getSlideShow() && !SettingsManager.Companion.boolForKey(SettingsManager.Keys.isSlideshowDisabled)) {
                    if(model.isShowHeaderLeftButton()) {
                        slideShowButton.setVisibility(View.INVISIBLE);
                    }
                    else if(model.isAgenda()) {
                        slideShowButton.setVisibility(View.VISIBLE);
                    }
                    else {
                        slideShowButton.setVisibility(View.INVISIBLE);
                    }
                }
                // Follow-up models that want a plus button swap the slideshow button for the
                // swanky plus button, which passes itself to onHeaderButtonPlusClicked.
                if(slideShowButton != null && model.isFollowup() && model.getShowHeaderPlusButton()) {
                    slideShowButton.setVisibility(View.GONE);
                    final ImageView btnPlusSwanky = (ImageView) getView().findViewById(R.id.ivHeaderPlusSwanky);
                    if(btnPlusSwanky != null) {
                        btnPlusSwanky.setVisibility(View.VISIBLE);
                        btnPlusSwanky.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                viewListener.onHeaderButtonPlusClicked(btnPlusSwanky);
                            }
                        });
                    }
                }

                // The swanky back arrow is shown whenever the layout has it and, like the plain
                // back button, goes back through the activity.
                final ImageView backArrow = (ImageView) getView().findViewById(R.id.ivSwankyBack);
                if (backArrow != null)
                {
                    backArrow.setVisibility(View.VISIBLE);
                    if (!getResources().getBoolean(R.bool.disableBackButtontint)) {
                        backArrow.setColorFilter(getResources().getColor(R.color.tintColor));
                    }
                    backArrow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getActivity().onBackPressed();
                        }
                    });
                }
            }
            else
            {
                // Plain header: the background uses the content group's theme colour, falling back
                // to the account's theme colour when the group has none.
                RelativeLayout headerRelativeLayout = (RelativeLayout) getView().findViewById(R.id.header);
                if (getResources().getBoolean(R.bool.tintHeaderThemeColor)) {
                    if(DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup().getThemecolor() != null) {
                        headerRelativeLayout.setBackgroundColor(Utility.hexToColor(DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup().getThemecolor()));
                    }
                    else {
                        headerRelativeLayout.setBackgroundColor(Integer.parseInt(DatabaseManager.getInstance().getSession().getSelectedAccount().getTheme_color(), 16) - 16777216);
                    }
                }

                TextView tvOrig = (TextView) getView().findViewById(R.id.tvPrevOriginal);
                // The custom tint runs after the theme tint and replaces it: always, or, with
                // tintHeaderCustomColorWhenNoBreadcrumb, only when the content-group crumb is
                // missing or not visible.
                if (getResources().getBoolean(R.bool.tintHeaderCustomColor)) {
                    if(getResources().getBoolean(R.bool.tintHeaderCustomColorWhenNoBreadcrumb)) {
                        if(tvOrig == null || tvOrig.getVisibility() != View.VISIBLE) {
                            headerRelativeLayout.setBackgroundColor(getResources().getColor(R.color.headerColor));
                        }
                    }
                    else {
                        headerRelativeLayout.setBackgroundColor(getResources().getColor(R.color.headerColor));
                    }
                }
                // The title takes the theme colour only when no content-group crumb is visible,
                // using the same group-then-account fallback as the background.
                if(getResources().getBoolean(R.bool.setHeaderTitleThemeColor)) {
                    if(tvOrig == null || tvOrig.getVisibility() != View.VISIBLE)
                    {
                        if(DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup().getThemecolor() != null) {
                            headerText.setTextColor(Integer.parseInt(DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup().getThemecolor(), 16) - 16777216);
                        }
                        else
                        {
                            headerText.setTextColor(Integer.parseInt(DatabaseManager.getInstance().getSession().getSelectedAccount().getTheme_color(), 16) - 16777216);
                        }
                    }
                }
                if(getResources().getBoolean(R.bool.enableHeaderPlus)) {
                    final ImageView headerPlus = (ImageView) getView().findViewById(R.id.linearFragmentContainer_btnPlus);


                    if (model.getShowHeaderPlusButton() == true) {
                        headerPlus.setVisibility(View.VISIBLE);
                    }else
                        headerPlus.setVisibility(View.GONE);
                }
                // In the plain header the slideshow button is hidden with GONE, and follow-up
                // models always hide it.
                final Button slideShowButton = (Button) getView().findViewById(R.id.btnSlideShow);
                if(slideShowButton!=null) {
                    if (model.getSlideShow() && !SettingsManager.Companion.boolForKey(SettingsManager.Keys.isSlideshowDisabled)) {
                        if(model.isShowHeaderLeftButton() == true)
                            slideShowButton.setVisibility(View.GONE);
                        else if(model.isAgenda())
                            slideShowButton.setVisibility(View.VISIBLE);
                        else slideShowButton.setVisibility(View.GONE);

                    }
                    if(model.isFollowup() == true)
                        slideShowButton.setVisibility(View.GONE);

                }
            }
        }
        else {
            // Without a model, the whole header is hidden and no header content is bound.
            getView().findViewById(R.id.header).setVisibility(View.GONE);
        }
    }

    /**
     * Builds the container view, sets the stacking direction and commits the children before
     * returning, so they attach into a container that already exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        inflater.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.linear_fragment_container, container, false);

        containerLayout = ((LinearLayout) view.findViewById(R.id.linearFragmentContainer));
        // Portrait stacks vertically unless sideBySideHomeScreen asks for side-by-side; landscape
        // is always horizontal at this point.
        int currentOrientation = getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT)
        {
            vertical = true;
            containerLayout.setOrientation(LinearLayout.VERTICAL);
            if(getResources().getBoolean(R.bool.sideBySideHomeScreen)) {
                ((LinearLayout) view.findViewById(R.id.linearFragmentContainer)).setOrientation(LinearLayout.HORIZONTAL);
                vertical = false;
            }

        }
        else
        {
            vertical = false;
            containerLayout.setOrientation(LinearLayout.HORIZONTAL);
        }

        // Applies only to overlaid home views where both the legacyHomeLayout resource and the
        // selected account say the layout is not legacy. Width is converted to dp: 1080 px at
        // density 3.0 gives 360 dp, which is under 361, so a vertical stack is kept vertical.
        if (getResources().getBoolean(R.bool.overlayCategoriesOnThemeImageHomeView)) {
            if (!(getResources().getBoolean(R.bool.useLegacyHomeLayout) == true)) {
                if (!DatabaseManager.getInstance().getSession().getSelectedAccount().isUseLegacyLayout()) {
                    DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
                    float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
                    if(dpWidth < 361 && vertical)
                        ((LinearLayout) view.findViewById(R.id.linearFragmentContainer)).setOrientation(LinearLayout.VERTICAL);
                    else if (vertical == true && getResources().getBoolean(R.bool.useGridViewForCategories) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        ((LinearLayout) view.findViewById(R.id.linearFragmentContainer)).setOrientation(LinearLayout.VERTICAL);
                        // The early return still commits the children first, so every exit from
                        // onCreateView runs showFragments.
                        showFragments();
                        return view;
                    }
                    else if(vertical && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        ((LinearLayout) view.findViewById(R.id.linearFragmentContainer)).setOrientation(LinearLayout.VERTICAL);
                    }
                }
            }
        }

        showFragments();
        return view;
    }
    /**
     * bind runs before addClickListeners. Both need the fragment's view and its activity, which
     * exist by this point.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        bind();
        addClickListeners();
    }

    /**
     * Receives every header press and breadcrumb tap. The handlers call it without a null check.
     */
    private ViewListener viewListener;
    /**
     * breadCrumbPressed receives the tapped view's id: the content-group crumb's own view id, or
     * the category id for every other crumb.
     */
    public static interface ViewListener
    {
        public void onSlideShowSelected();
        public void onHeaderButtonRightClicked(View v);
        public void onHeaderButtonLeftClicked(View v);
        public void onHeaderButtonPlusClicked(View v);
        public void breadCrumbPressed(int id);
    }

    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }
}
