/*
 * Runs the home screen: it shows either the selected account's content groups or one group's
 * top-level categories next to a theme image, and opens a category's media in a split panel. The
 * fields currentCategory, currentGroup and the three fragment fields hold the navigation state;
 * onResume, onBackPressed and the retained-instance hooks read them to decide what to rebuild. A
 * local "group-switch" broadcast marks a group change, and the next onResume rebuilds the home
 * view. Database and notification work runs on plain background threads that post their UI updates
 * back with runOnUiThread.
 */
package com.valnotix.adr.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnotix.adr.R;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.Category;
import com.valnotix.adr.db.models.ContentGroup;
import com.valnotix.adr.db.models.Media;
import com.valnotix.adr.db.models.Session;
import com.valnotix.adr.db.models.Theme;
import com.valnotix.adr.fragments.HomeCategoryListFragment;
import com.valnotix.adr.fragments.SplitPanelFragment;
import com.valnotix.adr.models.CategoryListItem;
import com.valnotix.adr.models.CategoryListModel;
import com.valnotix.adr.models.HomeThemeImageModel;
import com.valnotix.adr.models.SideMenuItem;
import com.valnotix.adr.util.AgendaHelper;
import com.valnotix.adr.util.AnalyticsHelper;
import com.valnotix.adr.util.CacheManager;
import com.valnotix.adr.util.Localizer;
import com.valnotix.adr.util.MediaHelper;
import com.valnotix.adr.util.PreferencesHelper;
import com.valnotix.adr.util.SettingsManager;
import com.valnotix.adr.util.SingletonSyncHelper;
import com.valnotix.adr.util.SplitPanelFragmentListener;
import com.valnotix.adr.util.Utility;
import com.valnotix.adr.util.enums.AppSection;
import com.valnotix.adr.widgets.HomeThemeImageFragment;
import com.valnotix.adr.widgets.LinearFragmentContainer;
import com.tooltip.Tooltip;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public class HomeActivity extends BaseFragmentContainerActivity implements SplitPanelFragmentListener {

    /**
     * Request code for the viewer opened from a notification's "url" extra; when that viewer
     * returns, onActivityResult fetches notifications again.
     */
    private static int NOTIFICATION_VIEWED = 101;
    /**
     * Set by the group-switch receiver and consumed once by onResume, which resets it and rebuilds
     * the home view; onMediaItemSelected clears it so returning from a media viewer does not force
     * that rebuild.
     */
    private boolean didGroupChangeHappenWhileInvisible = false;
    /**
     * Checked before currentGroup in onResume, onBackPressed and
     * onRetainCustomNonConfigurationInstance, so a current category takes precedence. The two are
     * not kept exclusive: onCategoryDisplayed sets this without clearing the group.
     */
    private Category currentCategory;
    private ContentGroup currentGroup;
    /**
     * The last category list built, either a group list or a group's categories; the group-switch
     * receiver edits its model in place instead of building a new fragment.
     */
    private HomeCategoryListFragment homeCategoryFragment;
    private HomeThemeImageFragment homeThemeImageFragment;
    /**
     * Assigned on the background thread in showCategory; while a category is current, onResume
     * only refreshes its media list rather than rebuilding the panel.
     */
    private SplitPanelFragment splitPanelFragment;

    /**
     * Shows the account-level list with no theme image fragment, so the container holds only the
     * category list.
     */
    public void showHomeForAccount(){

        Session session = DatabaseManager.getInstance().getSession();
        HomeCategoryListFragment categoryListFragment = getHomeAccountFragment();

        showLinearFragmentWith(categoryListFragment, null);
    }

    /**
     * The group's categories and theme image are shown at once, and the selection is persisted
     * afterwards on a background thread. Code that reads the session's selected group right after
     * this call may still see the previous group until that thread finishes.
     */
    private void showHomeForGroup(ContentGroup aGroup){

        Session session = DatabaseManager.getInstance().getSession();

        HomeCategoryListFragment categoryListFragment = getHomeGroupFragment(aGroup);

        // Sets the base-class margin to the home-screen value before the container is built;
        // showHomeView does the same, while showHomeForAccount leaves it untouched.
        aliasTopMargin = (int) getResources().getDimension(R.dimen.aliasViewMarginTopHomeScreen);

        homeThemeImageFragment = getHomeThemeImageFragment(aGroup);

        showLinearFragmentWith(categoryListFragment, homeThemeImageFragment);

        Thread aGroupHomeInitiationThread =  new Thread(() -> {
            // This action differs from "group-switch", so mMessageReceiver does not receive it.
            Intent intent = new Intent("group-switch-already-downloaded");

            LocalBroadcastManager.getInstance(thisActivity).sendBroadcast(intent);

            // The account is saved before the session that references it, and only then is the
            // header refreshed.
            session.getSelectedAccount().setSelectedContentGroup(aGroup);
            DatabaseManager.getInstance().updateAccount(session.getSelectedAccount());
            DatabaseManager.getInstance().updateSession(session);

            // The header is a view, so it is updated on the UI thread, after both database writes.
            activity.runOnUiThread(() -> setHeaderImage(session));
        });
        aGroupHomeInitiationThread.start();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("appdataroom", "Entering Home Activity");
        // The helpers are initialized before attachCategory and onResume, both of which reach
        // DatabaseManager.getInstance().
        SingletonSyncHelper.init(this);
        DatabaseManager.init(this);

        setHome(true);

        contentView = View.inflate(this, R.layout.home, null);
        setContentView(contentView);

        initializeSideMenu(R.id.sideMenuContainer);

        // Paired with the unregister call in onDestroy, so the receiver lives exactly as long as
        // this activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mMessageReceiver, new IntentFilter("group-switch"));

        // Restores the category or group retained across a configuration change before onResume
        // uses them to choose a screen.
        attachCategory();

        // Any extras at all start this path. The progress dialog is shown first and is dismissed
        // in both branches below.
        if(getIntent() != null && getIntent().getExtras() != null) {
            showProgressDialog();
            Thread initThread = new Thread(() -> {
                // With a "url" extra, the link is opened with ACTION_VIEW for a result; the
                // notification fetch then happens in onActivityResult.
                if(getIntent().getStringExtra("url") != null)
                {
                    runOnUiThread(() -> {
                        dismissProgressDialog();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("url")));
                        startActivityForResult(intent, NOTIFICATION_VIEWED);
                    });
                } else {
                    // The callback runs after the fetch. onActivityResult passes null here when it
                    // only needs the refresh.
                    SingletonSyncHelper.getInstance().FetchNotifications(() ->
                    {
                        runOnUiThread(() -> {

                            final Intent intent = getIntent();
                            // The notification list opens only when the launch intent also carries
                            // a "notification" extra.
                            if(intent.getStringExtra("url") == null && intent.hasExtra("notification")) {
                                showNotifications();
                            }

                            dismissProgressDialog();
                        });
                    });
                }
            });

            initThread.start();

        }
    }

    /**
     * Reads back the object returned by onRetainCustomNonConfigurationInstance, which is a
     * Category, a ContentGroup or null. A null casts to Category without error and leaves both
     * fields null. A ContentGroup makes the first cast throw ClassCastException and is taken up by
     * the second try. Any failure there is ignored and currentGroup stays unset.
     */
    private void attachCategory(){

        if(getLastNonConfigurationInstance() != null)
        {
            try {
                currentCategory = (Category)getLastCustomNonConfigurationInstance();
            } catch (Exception e) {
                try {
                    currentGroup = (ContentGroup)getLastCustomNonConfigurationInstance();
                } catch (Exception er) {

                }
            }
        } else {
            currentCategory = null;
            currentGroup = null;
        }
    }

     @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request code reaches the superclass handler.
        if (requestCode == NOTIFICATION_VIEWED) {
            super.onActivityResult(requestCode, resultCode, data);
            SingletonSyncHelper.getInstance().FetchNotifications(null);
        }
        // VPT_CLOSED comes from the base class and is used when showCategory starts
        // showVPTActivity. Going back here leaves the category that launched it, moving to its
        // parent or to its group's home.
        if(requestCode == VPT_CLOSED)
        {
            onBackPressed();
        }
    }

    /**
     * Resets to the top of the home hierarchy by clearing the back stack and the current category.
     * In super-groups mode the group list is shown with the session theme image. Otherwise the
     * account's selected group is shown, and getHomeGroupFragment makes that group the current
     * one.
     */
    public void showHomeView(){

        clearBackStack();
        currentCategory = null;
        HomeCategoryListFragment categoryListFragment = null;

        if(shouldShowSuperGroupsHomePage()){
            categoryListFragment = getHomeAccountFragment();
            homeThemeImageFragment = getHomeThemeImageFragment(null);
        }else{
            categoryListFragment = getHomeGroupFragment(
                    DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup());
            homeThemeImageFragment = getHomeThemeImageFragment(
                    DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup());
        }

        aliasTopMargin = (int) getResources().getDimension(R.dimen.aliasViewMarginTopHomeScreen);
        showLinearFragmentWith(categoryListFragment, homeThemeImageFragment);
    }

    /**
     * Picks the theme as follows: the group's theme if a group is given, otherwise the session
     * theme. It falls back to the account theme when that theme is missing or when rotation is on
     * and it has no image for the current launch count. For example, with rotateThemeImages true
     * and launchCount 5, a group theme whose getImage(5) is null gives way to the account theme.
     * The new fragment is also stored in homeThemeImageFragment.
     */
    private HomeThemeImageFragment getHomeThemeImageFragment(ContentGroup selectedContentGroup){

        Session session = DatabaseManager.getInstance().getSession();

        Theme theme = DatabaseManager.getInstance().getSession().getTheme();

        if(selectedContentGroup != null){
            theme = selectedContentGroup.getTheme();
        }

        if(theme == null ||
                (getResources().getBoolean(R.bool.rotateThemeImages) &&
                theme.getImage(PreferencesHelper.GetIntegerPreference("launchCount", 0)) == null)){
            theme = session.getSelectedAccount().getAccountTheme();
        }


        String image = theme.getImage(PreferencesHelper.GetIntegerPreference("launchCount", 0));

        HomeThemeImageModel model = new HomeThemeImageModel();
        model.setThemeImagePath(image);
        model.setSplashText(theme.getCopy());
        model.setSplashTitle(theme.getCopy_heading());
        model.setThemeColor(theme.getColor());
        model.setSelectedGroup(selectedContentGroup);
        model.setSession(session);

        HomeThemeImageFragment fragment = new HomeThemeImageFragment();
        fragment.setModel(model);

        homeThemeImageFragment = fragment;

        return fragment;
    }

    /**
     * Requires a non-null group, because its theme is read directly. The group becomes current and
     * the category is cleared before the model is built, so the model's parent category is always
     * null here. The theme fallback is the same as in getHomeThemeImageFragment.
     */
    private HomeCategoryListFragment getHomeGroupFragment(ContentGroup selectedContentGroup){

        currentGroup = selectedContentGroup;
        currentCategory = null;

        Session session = DatabaseManager.getInstance().getSession();

        Theme theme = selectedContentGroup.getTheme();

        if(theme == null ||
                (getResources().getBoolean(R.bool.rotateThemeImages) &&
                theme.getImage(PreferencesHelper.GetIntegerPreference("launchCount", 0)) == null)){
            theme = session.getSelectedAccount().getAccountTheme();
        }

        String image = theme.getImage(PreferencesHelper.GetIntegerPreference("launchCount", 0));

        CategoryListModel model = new CategoryListModel();
        model.setCategoryItems(getCategoryItems(selectedContentGroup));
        model.setParentCategory(currentCategory);
        model.setLeftMargin(0);
        model.setShowFooter(false);
        model.setShowBorders(true);
        model.setShowTitle(true);
        // False marks these items as categories rather than groups; getHomeAccountFragment sets
        // true for its group list.
        model.setGroupShowing(false);

        model.setThemeColor(theme.getColor());
        model.setThemeImagePath(image);
        model.setSession(session);

        model.setSelectedContentGroup(selectedContentGroup);

        model.setSplashText(theme.getCopy());
        model.setSplashTitle(theme.getCopy_heading());

        HomeCategoryListFragment fragment = new HomeCategoryListFragment();
        fragment.setModel(model);
        // The shared listener turns taps in this list into either a group home or a category
        // panel.
        fragment.setViewListener(homeCategoryViewListener);

        homeCategoryFragment = fragment;
        return fragment;
    }



    private HomeCategoryListFragment getHomeAccountFragment(){

        ArrayList<CategoryListItem> groupList = getCategoryItemsFromGroups();
        currentGroup = null;
        //if we have more than 1 group, show the group list;
        //otherwise, show the category fragment for the account's only group.
        if(groupList.size() > 1){

            Session session = DatabaseManager.getInstance().getSession();

            Theme theme = session.getSelectedAccount().getAccountTheme();

            String image = theme.getImage(PreferencesHelper.GetIntegerPreference("launchCount", 0));

            CategoryListModel model = new CategoryListModel();
            model.setCategoryItems(getCategoryItemsFromGroups());
            model.setParentCategory(currentCategory);
            model.setLeftMargin(0);
            model.setShowFooter(false);
            model.setShowBorders(true);
            model.setShowTitle(true);
            model.setGroupShowing(true);

            model.setThemeColor(theme.getColor());
            model.setThemeImagePath(image);
            model.setSession(session);
            model.setSplashText(theme.getCopy());
            model.setSplashTitle(theme.getCopy_heading());

            HomeCategoryListFragment fragment = new HomeCategoryListFragment();
            fragment.setModel(model);
            fragment.setViewListener(homeCategoryViewListener);

            homeCategoryFragment = fragment;
            return fragment;

        }else{
            return getHomeGroupFragment(DatabaseManager.getInstance()
                    .getContentGroup(groupList.get(0).id));
        }
    }



    /**
     * The category list and the theme image are stacked in an order set by
     * flipFlopCategoriesThemeImage. The image fragment is left out when categories are overlaid on
     * it, because the category model already carries the image path. For example, with flip-flop
     * true and overlay false the order is image then list, and with overlay true only the list is
     * added.
     */
    private void showLinearFragmentWith(HomeCategoryListFragment categoryListFragment, HomeThemeImageFragment homeThemeImageFragment){

        LinearFragmentContainer containerFragment = new LinearFragmentContainer();

        if(getResources().getBoolean(R.bool.flipFlopCategoriesThemeImage)) {

            //only when the categories are not overlaid on the theme image
            if(homeThemeImageFragment != null && !getResources().getBoolean(R.bool.overlayCategoriesOnThemeImageHomeView)) {
                containerFragment.addFragment(homeThemeImageFragment);
            }

            if(categoryListFragment != null) {
                containerFragment.addFragment(categoryListFragment);
            }

        } else {

            if(categoryListFragment != null) {
                containerFragment.addFragment(categoryListFragment);
            }

            //only when the categories are not overlaid on the theme image
            if(homeThemeImageFragment != null && !getResources().getBoolean(R.bool.overlayCategoriesOnThemeImageHomeView)) {
                containerFragment.addFragment(homeThemeImageFragment);
            }
        }

        showNewFragment(containerFragment, true, "HOME");
    }

    /**
     * A null result from the database gives an empty list. Items are sorted case-insensitively by
     * name after they are mapped, so colours follow database order, not display order.
     */
    private ArrayList<CategoryListItem> getCategoryItemsFromGroups(){

        ArrayList<CategoryListItem> groups = new ArrayList<>();

        List<ContentGroup> contentGroups = DatabaseManager.getInstance().getParentGroupsOfChosenCategories();
        if(contentGroups != null){
            groups = mapCategoryListItemsFromGroupList(contentGroups);
        }

        Collections.sort(groups, new Comparator<CategoryListItem>(){
            public int compare(CategoryListItem t1, CategoryListItem t2){
                return t1.text.compareToIgnoreCase(t2.text);
            }
        });

        return groups;
    }

    /**
     * The background index lags one item behind: the first item uses colours[0], and item n (n ≥
     * 1) uses the index computed for n-1. With three groups that is colours[0], colours[idx(0)]
     * and colours[idx(1)]. Text colours follow the same pattern. mapCategoryListItems instead uses
     * idx(n) for item n.
     */
    private ArrayList<CategoryListItem> mapCategoryListItemsFromGroupList(List<ContentGroup> groupList){

        ArrayList<CategoryListItem> items = new ArrayList<CategoryListItem>();

        List<String> colors = null;
        List<String> textColors = null;

        if(activity.getResources().getBoolean(R.bool.useMultipleColorsForCategories)) {
            colors = Arrays.asList(activity.getResources().getStringArray(R.array.categoryColors));
            textColors = Arrays.asList(activity.getResources().getStringArray(R.array.categoryTextColors));
        }

        int colorSwitcher = 0;
        int textColorSwitcher = 0;
        int colorIndex = 0;

        for (ContentGroup aGroup : groupList) {

            CategoryListItem item = new CategoryListItem();
            item.text = aGroup.getName();
            item.id = aGroup.getId();

            if(activity.getResources().getBoolean(R.bool.useMultipleColorsForCategories)) {

                if (colors != null && colors.size() > 0) {
                    item.backgroundColor = colors.get(colorSwitcher);
                    colorSwitcher = Utility.getIndexForCategoryColors(colorIndex, activity);
                }

                if (textColors != null && textColors.size() > 0) {
                    item.textColor = textColors.get(textColorSwitcher);
                    textColorSwitcher = Utility.getIndexForCategoryTextColors(colorIndex, activity);
                }

                colorIndex++;
            }

            items.add(item);
        }

        return items;
    }


    /**
     * Steps up one level at a time. A category with a parent shows that parent. A top-level
     * category (parent_id 0) shows its group's home. With nothing current, or at group level
     * outside super-groups mode, the drawer toggles. Otherwise, meaning a group is current in
     * super-groups mode, the group list is shown again.
     */
    @Override
    public void onBackPressed() {

        if(currentCategory != null && currentCategory.getParent_id() != 0){

            // False is passed because this navigation replaces the current category instead of
            // stacking another one.
            showCategory(currentCategory.getParent_id(), false);

        } else {
            if(currentCategory != null && currentCategory.getParent_id() == 0){
                ContentGroup group = DatabaseManager.getInstance().getContentGroup(currentCategory.getGroup_id());
                showHomeForGroup(group);
            }
            else if(currentCategory == null && currentGroup == null) {
                toggleDrawer();
            }
            else if(!shouldShowSuperGroupsHomePage() && currentCategory == null) {
                toggleDrawer();
            }
            else
            {
                showHomeView();
            }
        }
    }

    /**
     * Returns an empty list when the group has no top-level categories in the database.
     */
    private ArrayList<CategoryListItem> getCategoryItems(ContentGroup selectedContentGroup){

        List<Category> categories = DatabaseManager.getInstance().getTopLevelCategories(selectedContentGroup);
        ArrayList<CategoryListItem > newItems = new ArrayList<CategoryListItem>();


        if(categories != null){
            newItems = mapCategoryListItems(categories);

        }
        return newItems;
    }

    /**
     * Each item's colours use the index computed for its own position. One separator is inserted
     * before the first non-featured category that follows any featured one. It copies that
     * category's name, id and thumbnail, so the category's data appears twice. For example, [F1,
     * F2, N1, N2] becomes F1, F2, separator(N1), N1, N2, and [N1, F1, N2] becomes N1, F1,
     * separator(N2), N2. The separator gets no colours.
     */
    private ArrayList<CategoryListItem> mapCategoryListItems(List<Category> categoryList){

        ArrayList<CategoryListItem> items = new ArrayList<CategoryListItem>();

        List<String> colors = null;
        List<String> textColors = null;

        if(activity.getResources().getBoolean(R.bool.useMultipleColorsForCategories)) {
            colors = Arrays.asList(activity.getResources().getStringArray(R.array.categoryColors));
            textColors = Arrays.asList(activity.getResources().getStringArray(R.array.categoryTextColors));
        }

        int colorIndex = 0;

        Boolean hasFeatured = false;
        Boolean separatorItemAdded = false;

        for (Category aCategory : categoryList) {

            CategoryListItem item = new CategoryListItem();
            item.text = aCategory.getName();
            item.id = aCategory.getId();



            if(aCategory.getThumbFile() != null)
            {
                item.thumbnail = aCategory.getThumbFile();
            }

            if(activity.getResources().getBoolean(R.bool.useMultipleColorsForCategories)) {

                if (colors != null && colors.size() > 0) {
                    item.backgroundColor = colors.get(Utility.getIndexForCategoryColors(colorIndex, activity));
                }

                if (textColors != null && textColors.size() > 0) {
                    item.textColor = textColors.get(Utility.getIndexForCategoryTextColors(colorIndex, activity));
                }

                colorIndex++;
            }


            if(aCategory.getFeatured())
            {
                hasFeatured = true;
            }

            //insert a separator before the first non-featured category that follows featured ones
            if(hasFeatured && !aCategory.getFeatured() && !separatorItemAdded)
            {
                CategoryListItem separatorItem = new CategoryListItem();
                separatorItem.text = aCategory.getName();
                separatorItem.id = aCategory.getId();

                if(aCategory.getThumbFile() != null)
                {
                    separatorItem.thumbnail = aCategory.getThumbFile();
                }

                separatorItem.setSeparator(true);

                items.add(separatorItem);

                separatorItemAdded = true;
            }

            items.add(item);
        }

        return items;
    }

    /**
     * Analytics is tracked before the id check, so it also runs for id 0 or a category that was
     * not found; those cases fall back to showHomeView. A category with a VPT string opens that
     * activity instead of a panel, and its return is handled through VPT_CLOSED.
     */
    private void showCategory(Integer categoryId, boolean addToBackstack){

        updateTheme();
        currentGroup = null;

        currentCategory = DatabaseManager.getInstance().getCategory(categoryId);
        AnalyticsHelper.TrackCategoryView(currentCategory, activity);

        if(categoryId != 0 && currentCategory != null) {

            if(currentCategory.getVptString() != null)
            {
                showVPTActivity(currentCategory);
                return;
            }

            final ProgressBar loadingProgressBar = contentView.findViewById(R.id.pbLoading);
            loadingProgressBar.setVisibility(View.VISIBLE);

            // Kept because, inside the anonymous Runnable below, this refers to the Runnable and
            // not the activity.
            HomeActivity homeActivity = this;
            // A final copy, so the background build uses the category selected now even if
            // currentCategory changes before the thread runs.
            final Category categoryToShow = currentCategory;
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {

                    // The panel is built off the UI thread, while only the progress bar change and
                    // the fragment transaction run on it.
                    splitPanelFragment = getSplitPanelFragmentForCategory(categoryToShow, homeActivity);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingProgressBar.setVisibility(View.GONE);
                            showNewFragment(splitPanelFragment, true, "");
                        }
                    });
                }
            });
            t.start();
        }
        else {
            showHomeView();
        }
    }

    /**
     * Shows the account theme's HTML message at most once per twelve hours, and only when the
     * showDailyMessage setting is on and a message exists. The time is stored in epoch seconds and
     * saved before the dialog opens. For example, if it was last shown at T, a resume at T+11h
     * skips it, and one at exactly T+12h shows it because the test is <=.
     */
    private void showMessageOfTheDay(){

        Session session = DatabaseManager.getInstance().getSession();
        Theme theme = DatabaseManager.getInstance().getThemeByAccountID(session.getSelectedAccount().getId());

        if(theme != null){
            String html = theme.getMessage_of_the_day();

            Instant now = Instant.now();
            Instant twelveHoursAgo = Instant.now().minus(Duration.ofHours(12));

            //if allowed, show the daily message at most once every twelve hours
            if(SettingsManager.Companion.boolForKey(SettingsManager.Keys.showDailyMessage) && html != null &&
                    ( session.getTimeMessageOfTheDayShownLast() == null ||
                      session.getTimeMessageOfTheDayShownLast() <= twelveHoursAgo.getEpochSecond()) )
            {
                session.setTimeMessageOfTheDayShownLast(now.getEpochSecond());
                DatabaseManager.getInstance().updateSession(session);

                WebView wv = new WebView(this);
                // The HTML goes into a WebView used as the dialog's whole content, with the theme
                // added by the wrapper; the dialog can be dismissed with back or an outside tap.
                wv.loadData(html, "text/html; charset=UTF-8", null);
                AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.alertDialogNoBar));
                alert.setView(wv);
                alert.setCancelable(true);
                alert.show();
            }
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        // The side menu and theme are refreshed on every resume, before the screen is chosen.
        updateSideMenuModel(0);
        updateTheme();

        if(didGroupChangeHappenWhileInvisible == true){
            //reset it
            didGroupChangeHappenWhileInvisible = false;

            //force this, and then check if any other categories are added on top
            showHomeView();
        }

        // After the pending rebuild above, showHomeView has cleared currentCategory, and
        // getHomeGroupFragment may have set currentGroup; in that case the branch below shows the
        // group a second time. With a live panel and a current category, only the panel's media
        // list is reloaded from the database.
        if(splitPanelFragment != null && currentCategory != null)
        {
            splitPanelFragment.getModel().setMedias(DatabaseManager.getInstance().getMedia(currentCategory.getId()));
        } else if(currentCategory != null) {
            showCategory(currentCategory.getId(), false);
        } else if(currentGroup != null) {
            showHomeForGroup(currentGroup);
        } else {
            showHomeView();
        }
        // Checked on every resume; the twelve-hour window inside keeps it from repeating.
        showMessageOfTheDay();
    }

    ////////////////////////////////////////
    //INTENT RECEIVERS
    ////////////////////////////////////////

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        // Only marks the screen for a rebuild on the next onResume and refreshes the header. If a
        // group's categories are on screen, that model is updated in place with the newly selected
        // group, its theme image (same fallback as elsewhere) and its categories. Otherwise the
        // existing list, if any, gets the account theme image and a fresh group list.
        @Override
        public void onReceive(Context context, Intent intent) {

            didGroupChangeHappenWhileInvisible = true;
            Session session = DatabaseManager.getInstance().getSession();
            setHeaderImage(session);

            //update the theme image with the new one, if a group's categories are already showing as the home view
            if(homeCategoryFragment != null && homeCategoryFragment.getModel().getSelectedContentGroup() != null) {

                    activity.runOnUiThread(() -> {

                        ContentGroup selectedContentGroup = DatabaseManager.getInstance().getSession()
                                .getSelectedAccount()
                                .getSelectedContentGroup();

                        Theme theme = selectedContentGroup.getTheme();

                        if (theme == null ||
                                (getResources().getBoolean(R.bool.rotateThemeImages) &&
                                        theme.getImage(PreferencesHelper.GetIntegerPreference("launchCount", 0)) == null)) {
                            theme = session.getSelectedAccount().getAccountTheme();
                        }

                        String image = theme.getImage(PreferencesHelper.GetIntegerPreference("launchCount", 0));



                        homeCategoryFragment.getModel().setSelectedContentGroup(selectedContentGroup);
                        homeCategoryFragment.getModel().setThemeImagePath(image);
                        homeCategoryFragment.getModel().setCategoryItems(getCategoryItems(selectedContentGroup));
                    });

            //no group selected on the home view yet
            } else {

                activity.runOnUiThread(() -> {

                    String image = session.getSelectedAccount()
                                .getAccountTheme()
                                .getImage(PreferencesHelper.GetIntegerPreference("launchCount", 0));

                    if(homeCategoryFragment != null) {
                        homeCategoryFragment.getModel().setThemeImagePath(image);
                        homeCategoryFragment.getModel().setCategoryItems(getCategoryItemsFromGroups());
                    }
                });
            }
        }
    };
    ////////////////////////////////////////
    //LISTENERS
    ////////////////////////////////////////

    Tooltip tooltip;

    /**
     * The receiver is removed before the superclass teardown, which matches the registration in
     * onCreate.
     */
    @Override
    protected void onDestroy() {
        // Unregister since the activity is about to be closed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }
    /**
     * Any touch first hides a visible tooltip, and the event is still passed on unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (tooltip != null && tooltip.isShowing()) {
            tooltip.dismiss();
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void slideshow(ArrayList<Media> mediaList) {
        // An empty list starts no slideshow.
        if(mediaList.size()>0){
            MediaHelper.slideShowMedia(mediaList, thisActivity);
        }
    }

    @Override
    public void onMediaItemSelected(Media media) {
        // Clears the pending flag so coming back from the media viewer keeps the current screen
        // instead of rebuilding home.
        didGroupChangeHappenWhileInvisible = false;
        MediaHelper.ShowMedia(media, thisActivity);
    }

    @Override
    public void addMediaToFollowup(Media media) {
        // The database write and the follow-up count refresh run off the UI thread. "bindTabBar"
        // is broadcast only after both, so receivers see the updated count.
        new Thread(() -> {
            DatabaseManager.getInstance().addMediaToFollowUp(media);
            CacheManager.getInstance().RefreshFollowUpCount();

            activity.runOnUiThread(() -> {
                Intent intent = new Intent("bindTabBar");
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            });
        }).start();
    }

    /**
     * Requires a current category, whose name is passed to the agenda popup.
     */
    @Override
    public void onHeaderPlusPressed(int leadId, View view, boolean isBarButtonItem) {
        AgendaHelper.ShowAddToAgendaPopup(thisActivity, null,
                leadId,
                0,
                currentCategory.getName());
    }

    /**
     * Only one tooltip exists at a time: any showing tooltip is dismissed and replaced by a new
     * one above the pressed view, with localized streaming text.
     */
    @Override
    public void viewPressed(View item) {

        if(tooltip != null && tooltip.isShowing())
        {
            tooltip.dismiss();
        }

        tooltip = new Tooltip.Builder(item)
                .setText(Localizer.Localize(Localizer.Keys.MEDIA_STREAMING_TOOLTIP_MESSAGE))
                .setGravity(Gravity.TOP)
                .show();
    }

    @Override
    public void onHeaderBackPressed() {
        onBackPressed();
    }

    /**
     * Jumps straight to the tapped breadcrumb's category, through the same path as a category tap.
     */
    @Override
    public void onBreadCrumbPressed(int position, Category breadcrumbCategory) {
        showCategory(breadcrumbCategory.getId(),false);
    }

    @Override
    public void categorySelected(int categoryId) {
        showCategory(categoryId, false);
    }

    /**
     * Hands the current category, or failing that the current group, across a configuration
     * change; attachCategory reads it back in onCreate.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        if(currentCategory != null)
        {
            return (Object)currentCategory;
        } else if (currentGroup != null) {
            return (Object)currentGroup;
        } else {
            return null;
        }
    }

    /**
     * Choosing Home here, in onMenuItemChanged and in onItemClick acts as back navigation: it
     * moves up one level or toggles the drawer at the top, rather than jumping straight to the
     * home root.
     */
    @Override
    public void onTabSelected(AppSection section) {

        if (section == AppSection.Home) {
            this.onBackPressed();
        } else {
            super.onTabSelected(section);
        }
    }

    @Override
    public void onMenuItemChanged(SideMenuItem item) {

        if (item.appSection == AppSection.Home) {
            this.onBackPressed();
        } else {
            super.onMenuItemChanged(item);
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The drawer is closed first, then the tapped item is read from the adapter by position.
        mDrawerLayout.closeDrawer(mDrawerList);
        SideMenuItem clickedItem = (SideMenuItem)mDrawerList.getAdapter().getItem(position);

        if(clickedItem.appSection == AppSection.Home){
            this.onBackPressed();
        }else{
            super.onItemClick(parent, view, position, id);
        }
    }

    /**
     * The tapped item's id is looked up as a content group first. When categories are downloadable
     * and a group has that id, the group's home opens. Otherwise the same id is treated as a
     * category id.
     */
    private final HomeCategoryListFragment.ViewListener homeCategoryViewListener = new HomeCategoryListFragment.ViewListener() {
        @Override
        public void onMenuItemChanged(CategoryListItem item) {
            Log.i("appdataroom", String.format("Category Selected %s", item.text));


            ContentGroup group = DatabaseManager.getInstance().getContentGroup(item.id);
            Session session = DatabaseManager.getInstance().getSession();

            if(session.isDownloadableCategories() && group != null){
                showHomeForGroup(group);
            }else{
                showCategory(item.id, true);
            }
        }
        @Override
        public void onCategoryDisplayed(Category category) {
            // Lets the fragment report the category it is showing, so back navigation and
            // retention use it.
            currentCategory = category;
        }
    };

    /**
     * True only when the session has downloadable categories and the resource flag does not ask
     * for top-level categories on home. Only in this mode does the group list appear and back
     * navigation return to it.
     */
    private Boolean shouldShowSuperGroupsHomePage(){
        return DatabaseManager.getInstance().getSession().isDownloadableCategories() &&
                !getResources().getBoolean(R.bool.useTopLevelCategoriesForHome);
    }

    /**
     * This and the listener callbacks below deliberately do nothing on the home screen.
     */
    @Override
    public void categoryItemRemovalSelected(int categoryId) {}

    @Override
    public void leadSelected(UUID leadId) {}

    @Override
    public void mediaItemDeleteSelected(Media media) {}

    @Override
    public void onLeftButtonPressed() {}

    @Override
    public void onRightButtonPressed(View view) {}

    @Override
    public void sendFollowupNow(Media media) {}

}
