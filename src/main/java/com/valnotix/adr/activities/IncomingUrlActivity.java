/*
 * Handles links opened from outside the app. Once the user is logged in, it shows either one media
 * item or a category screen, chosen by the last segment of the link's path. onCreate passes the
 * launching intent to onNewIntent, which stores it and rejects links without a path. onResume then
 * runs executeCall once, or first sends a logged-out user to an intro or authentication screen.
 * showCategory builds the fragment for a category and records visited categories in categoryStack.
 * onBackPressed walks that stack or the parent chain, and the three listener objects route taps,
 * breadcrumbs and plus buttons back into showCategory or the agenda popup.
 */
package com.valnotix.adr.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.valnotix.adr.R;
import com.valnotix.adr.adapters.SlideAdapter;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.Category;
import com.valnotix.adr.db.models.ContentGroup;
import com.valnotix.adr.db.models.Media;
import com.valnotix.adr.db.models.Session;
import com.valnotix.adr.db.models.Slide;
import com.valnotix.adr.models.CategoryListItem;
import com.valnotix.adr.models.CategoryListModel;
import com.valnotix.adr.models.CategoryModel;
import com.valnotix.adr.models.ContentListModel;
import com.valnotix.adr.models.PSPDFListener;
import com.valnotix.adr.util.AgendaHelper;
import com.valnotix.adr.util.AnalyticsHelper;
import com.valnotix.adr.util.EncryptionHelper;
import com.valnotix.adr.util.MediaHelper;
import com.valnotix.adr.util.MenuHelper;
import com.valnotix.adr.util.enums.CategoryType;
import com.valnotix.adr.util.enums.MediaMenuItems;
import com.valnotix.adr.widgets.CategoryFragment;
import com.valnotix.adr.widgets.ContentTilesFragment;
import com.valnotix.adr.widgets.LinearFragmentContainer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class IncomingUrlActivity extends BaseFragmentContainerActivity {
    /**
     * Reassigned by every getContentTilesFragment call, so it holds the most recently built tiles
     * model; onResume reloads its media list after a tile opened media.
     */
    ContentListModel contentListModel;
    /**
     * Assigned only by the first getCategoryFragment overload; the second overload builds a local
     * model of the same name instead.
     */
    CategoryListModel subcategoriesModel;
    /**
     * Set in onNewIntent; onResume reads its data URI and hands it to executeCall.
     */
    Intent intent;
    Category currentCategory;
    /**
     * Created only when executeCall handles a category link, so it stays null for media links and
     * before the first call; onBackPressed checks for null before using it.
     */
    private LinkedList<Category> categoryStack;
    /**
     * Set by executeCall when the linked category has parent id 0; onBackPressed uses it to decide
     * whether leaving the top level finishes the activity or shows category -3.
     */
    boolean isParentStart = false; // Incoming url was at a parent category
    /**
     * Set by executeCall for any media link, even one that fails, so the next onResume finishes
     * this activity instead of rebuilding a category screen.
     */
    boolean isMedia = false;

    /**
     * Listener for subcategory list fragments: picking an item navigates with stacking on, and the
     * plus button opens the agenda popup for currentCategory with 0 as its second id.
     */
    private final CategoryFragment.ViewListener categoryViewListener = new CategoryFragment.ViewListener() {
        @Override
        public void onMenuItemChanged(CategoryListItem item, View v) {
            Log.i("appdataroom", String.format("Category Selected %s", item.text));

            showCategory(item.id, true);
        }

        @Override
        public void onHeaderPlusClicked(ImageView v) {
            AgendaHelper.ShowAddToAgendaPopup(thisActivity, v, currentCategory.getId(), 0, currentCategory.getName());
        }

        @Override
        public void onHeaderLeftClicked(View v) {
        }

        @Override
        public void onHeaderRightClicked(View v) {
        }

        @Override
        public void onCategoryDeleted(CategoryListItem item) {

        }

        // A breadcrumb empties the stack before navigating, so back navigation restarts from the
        // crumb; ids that resolve to no category are ignored.
        @Override
        public void breadCrumbPressed(int categoryId) {
            Category cat = DatabaseManager.getInstance().getCategory(categoryId);
            if(cat != null) {
                categoryStack.clear();
                showCategory(categoryId, true);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The database singleton must be initialised before any getInstance call below.
        DatabaseManager.init(this);

        Log.i("appdataroom", "Incoming URL");

        setContentView(contentView = View.inflate(this, R.layout.home, null));
        // First launch goes through the same validation as later re-deliveries; the link itself is
        // only acted on in onResume, after the login check.
        onNewIntent(getIntent());
    }

    /**
     * Remembered when a tile opens media; onResume reloads the tile list if this is non-null and
     * then clears it.
     */
    Media viewMedia = null;
    /**
     * Listener shared by media tiles and category tiles: media opens in the viewer, a category
     * navigates with stacking, and breadcrumbs and the plus button behave as in the list listener.
     */
    private final ContentTilesFragment.ViewListener contentTilesListener = new ContentTilesFragment.ViewListener() {
        @Override
        public void onContentSelected(Media media) {
            MediaHelper.ShowMedia(media, thisActivity);
            viewMedia = media;
        }

        @Override
        public void onContentSelected(Slide slide) {
        }

        @Override
        public void onContentSelected(ContentGroup econtentGroup) {

        }

        @Override
        public void onContentSelected(Category category) {
            showCategory(category.getId(), true);
        }

        @Override
        public void viewPressed(View item) {

        }

        @Override
        public void onMediaMenuItemClicked(MediaMenuItems scheduledMenu, Media item) {

        }

        @Override
        public void onMediaMenuItemClicked(MediaMenuItems scheduledMenu, Slide item) {

        }

        @Override
        public void onSlideShowSelected(List<Media> slideshow) {
        }

        @Override
        public void onFollowUpSelected(Media media) {
        }

        @Override
        public void onHeaderButtonLeftClicked() {
        }

        @Override
        public void onHeaderButtonRightClicked(View v) {
        }

        @Override
        public void onHeaderPlusClicked(View v) {
            AgendaHelper.ShowAddToAgendaPopup(thisActivity, null,
                    currentCategory.getId(), 0, currentCategory.getName());
        }

        @Override
        public void breadCrumbPressed(int categoryId) {
            Category cat = DatabaseManager.getInstance().getCategory(categoryId);
            if(cat != null) {
                categoryStack.clear();
                showCategory(categoryId, true);
            }
        }
    };

    /**
     * Looks up the category, reports the view to analytics, and goes home if no category has this
     * id. The analytics call runs before the null check, so it receives null for unknown ids. A
     * category with a VPT string also starts VPTActivity, and the matching fragment is still built
     * below.
     */
    private void showCategory(Integer categoryId, boolean addToStack) {
        currentCategory = DatabaseManager.getInstance().getCategory(categoryId);
        AnalyticsHelper.TrackCategoryView(currentCategory, activity);
        if (currentCategory != null) {

            // onBackPressed passes false, because its target is either already on the stack or was
            // reached by popping.
            if (addToStack)
                categoryStack.push(currentCategory);

            if (currentCategory.getVptString() != null) {
                Intent vptIntent = new Intent(getApplicationContext(), VPTActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because the start goes through the application
                // context, not through an Activity.
                vptIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                vptIntent.putExtra("categoryId", categoryId);
                getApplicationContext().startActivity(vptIntent);
            }

            CategoryType type = DatabaseManager.getInstance().getCategoryType(categoryId);
            // Only these three category types replace the shown fragment; any other value leaves
            // the current screen as it is.
            switch (type) {
                case Content: {
                    showNewFragment(getContentTilesFragment(categoryId, currentCategory, 0.0f, true), false, "");
                    break;
                }
                case Subcategories: {
                    // The useCategoryTiles resource chooses between a tile grid and a list for
                    // categories that hold only subcategories.
                    if (getResources().getBoolean(R.bool.useCategoryTiles)) {
                        showNewFragment(getCategoryTileFragment(categoryId, currentCategory, 0.0f, true), false, "");
                    } else {
                        showNewFragment(getCategoryFragment(categoryId, currentCategory, true, R.layout.category_listitem,20, true, 100.0f, false), false, "");
                    }
                    break;
                }
                case ContentAndSubcategories: {
                    Log.i("appdataroom", String.format("Showing category with content and subcategories %s", currentCategory.getName()));

                    // For mixed categories a container carries the header, so both child fragments
                    // below are built with their own headers off.
                    LinearFragmentContainer newFragmentContainer = getLinearFragmentContainer(currentCategory);

                    int weightSum = new Integer(Build.VERSION.SDK_INT).intValue();
                    // The two weights always sum to 100; for example, a resource value of 30 gives
                    // the category list 30 and the content tiles 70.
                    int categoryWeight = getResources().getInteger(R.integer.fragmentWeightForCategories);

                    ContentTilesFragment contentTileFragment = this.getContentTilesFragment(categoryId, currentCategory, 0.0f, false);
                    // A compact list with small items, divider height 2 and item borders, since it
                    // shares the screen with the tiles.
                    CategoryFragment categoryFragment = this.getCategoryFragment(categoryId, currentCategory, false, R.layout.category_listitem_small, 2, true, 50.0f, true);


                    contentTileFragment.getModel().setFragmentWeight(100 - categoryWeight);
                    categoryFragment.getModel().setFragmentWeight(categoryWeight);

                    newFragmentContainer.addFragment(contentTileFragment);
                    newFragmentContainer.addFragment(categoryFragment);

                    showNewFragment(newFragmentContainer, false, "");

                    break;
                }
            }
        } else {
            startHome();
        }
    }

    /**
     * Copies name and id into list items, in the same order as the input. A null thumbnail is
     * skipped so the item keeps its own default, and an empty input gives an empty list.
     */
    private ArrayList<CategoryListItem> mapCategoryListItems(List<Category> categories) {
        ArrayList<CategoryListItem> categoryItems = new ArrayList<>();
        for (Category category : categories) {
            CategoryListItem categoryListItem = new CategoryListItem();
            categoryListItem.text = category.getName();
            categoryListItem.id = category.getId();
            if (category.getThumbFile() != null)
                categoryListItem.thumbnail = category.getThumbFile();

            categoryItems.add(categoryListItem);
        }

        return categoryItems;
    }

    /**
     * Queries the subcategories of categoryId and takes the theme colour from the content group
     * selected on the session's account, fetched again by id. It also stores the model in the
     * subcategoriesModel field.
     */
    private CategoryFragment getCategoryFragment(Integer categoryId, Category category, boolean showHeader, int itemResourceId, int dividerHeight, boolean showFooter, float fragmentWeight, boolean showItemBorders) {
        subcategoriesModel = new CategoryListModel();

        subcategoriesModel.setCategoryItems(mapCategoryListItems(DatabaseManager.getInstance().getCategories(categoryId)));
        subcategoriesModel.setParentCategoryName(category.getName());
        ContentGroup contentGroup = DatabaseManager.getInstance().getContentGroup(DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup().getId());
        subcategoriesModel.setThemeColor(contentGroup.getThemecolor());
        subcategoriesModel.setShowHeader(showHeader);
        subcategoriesModel.setCategoryListItemResource(itemResourceId);
        subcategoriesModel.setDividerHeight(dividerHeight);
        subcategoriesModel.setShowFooter(showFooter);
        subcategoriesModel.setShowBorders(showItemBorders);
        subcategoriesModel.setFragmentWeight(fragmentWeight);
        subcategoriesModel.setCategoryID(categoryId);

        CategoryFragment categoryFragment = new CategoryFragment();
        categoryFragment.setModel(subcategoriesModel);
        categoryFragment.setViewListener(categoryViewListener);

        return categoryFragment;
    }

    /**
     * Variant that takes prepared items and uses the account's own theme colour; its model stays
     * local and does not replace the field.
     */
    private CategoryFragment getCategoryFragment(Integer categoryId, Category category, boolean showHeader, int itemResourceId, int dividerHeight, boolean showFooter, float fragmentWeight, boolean showItemBorders, ArrayList<CategoryListItem> categories) {
        CategoryListModel subcategoriesModel = new CategoryListModel();

        subcategoriesModel.setCategoryItems(categories);
        subcategoriesModel.setParentCategoryName(category.getName());
        subcategoriesModel.setThemeColor(DatabaseManager.getInstance().getSession().getSelectedAccount().getTheme_color());
        subcategoriesModel.setShowHeader(showHeader);
        subcategoriesModel.setCategoryListItemResource(itemResourceId);
        subcategoriesModel.setDividerHeight(dividerHeight);
        subcategoriesModel.setShowFooter(showFooter);
        subcategoriesModel.setShowBorders(showItemBorders);
        subcategoriesModel.setFragmentWeight(fragmentWeight);
        subcategoriesModel.setCategoryID(categoryId);

        CategoryFragment categoryFragment = new CategoryFragment();
        categoryFragment.setModel(subcategoriesModel);
        categoryFragment.setViewListener(categoryViewListener);

        return categoryFragment;
    }

    /**
     * Builds the media tile grid for a category. Delete and Send are removed from its media menus
     * and the group picker is hidden. It also replaces the contentListModel field that onResume
     * reads.
     */
    private ContentTilesFragment getContentTilesFragment(Integer categoryId, Category category, float weight, boolean showHeader) {
        contentListModel = new ContentListModel();
        contentListModel.setMediaList(DatabaseManager.getInstance().getMedia(categoryId));
        contentListModel.setParentCategoryName(category.getName());
        ContentGroup contentGroup = DatabaseManager.getInstance().getContentGroup(DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup().getId());
        contentListModel.setThemeColor(contentGroup.getThemecolor());
        contentListModel.setShowHeader(showHeader);
        contentListModel.setShowHeaderPlus(true);
        contentListModel.setFragmentWeight(weight);
        contentListModel.addExcludedMediaMenuItem(MediaMenuItems.Delete);
        contentListModel.addExcludedMediaMenuItem(MediaMenuItems.Send);
        contentListModel.setShowGroupPicker(false);
        contentListModel.setCategoryID(categoryId);

        ContentTilesFragment contentTilesFragment = new ContentTilesFragment();
        contentTilesFragment.setModel(contentListModel);
        contentTilesFragment.setViewListener(contentTilesListener);

        return contentTilesFragment;
    }

    /**
     * Reuses ContentListModel with a category list instead of media, so subcategories show as
     * tiles with the same menu exclusions as media tiles.
     */
    private ContentTilesFragment getCategoryTileFragment(Integer categoryId, Category category, float weight, boolean showHeader) {
        ContentListModel categoryListModel = new ContentListModel();
        categoryListModel.setCategoryList(DatabaseManager.getInstance().getCategories(categoryId));
        categoryListModel.setParentCategoryName(category.getName());
        ContentGroup contentGroup = DatabaseManager.getInstance().getContentGroup(DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup().getId());
        categoryListModel.setThemeColor(contentGroup.getThemecolor());
        categoryListModel.setShowHeader(showHeader);
        categoryListModel.setShowHeaderPlus(true);
        categoryListModel.setFragmentWeight(weight);
        categoryListModel.addExcludedMediaMenuItem(MediaMenuItems.Delete);
        categoryListModel.addExcludedMediaMenuItem(MediaMenuItems.Send);
        categoryListModel.setShowGroupPicker(false);
        categoryListModel.setCategoryID(categoryId);

        // Parent id 0 marks a top-level category, here and in onBackPressed and executeCall.
        if (category.getParent_id() != 0)
            categoryListModel.setSubCategory(true);
        else
            categoryListModel.setSubCategory(false);

        ContentTilesFragment tilesFragment = new ContentTilesFragment();
        tilesFragment.setModel(categoryListModel);
        tilesFragment.setViewListener(contentTilesListener);

        return tilesFragment;
    }

    /**
     * The header model is attached only for a non-null category. The forToro and forPolaris flags
     * switch the container to vertical stacking.
     */
    private LinearFragmentContainer getLinearFragmentContainer(Category category) {
        LinearFragmentContainer linearFragmentContainer = new LinearFragmentContainer();
        if (category != null) {
            CategoryModel model = new CategoryModel();
            model.setCategoryName(category.getName());
            ContentGroup contentGroup = DatabaseManager.getInstance().getContentGroup(DatabaseManager.getInstance().getSession().getSelectedAccount().getSelectedContentGroup().getId());
            model.setThemeColor(contentGroup.getThemecolor());
            linearFragmentContainer.setModel(model);
            model.setShowHeaderPlusButton(true);
            model.setCategoryID(category.getId());
        }

        if (this.getResources().getBoolean(R.bool.forToro) || this.getResources().getBoolean(R.bool.forPolaris))
            linearFragmentContainer.setVerticalOrientation(true);
        linearFragmentContainer.setViewListener(this.linearViewListener);

        return linearFragmentContainer;
    }

    /**
     * Listener for the split container's header: the plus button opens the agenda popup for
     * currentCategory, and a breadcrumb clears the stack and navigates.
     */
    private final LinearFragmentContainer.ViewListener linearViewListener = new LinearFragmentContainer.ViewListener() {
        @Override
        public void onHeaderButtonPlusClicked(View v) {
            AgendaHelper.ShowAddToAgendaPopup(thisActivity, v, currentCategory.getId(), 0, currentCategory.getName());

        }

        @Override
        public void onHeaderButtonLeftClicked(View v) {

        }

        @Override
        public void onHeaderButtonRightClicked(View v) {

        }

        @Override
        public void onSlideShowSelected() {

        }

        @Override
        public void breadCrumbPressed(int categoryId) {
            Category cat = DatabaseManager.getInstance().getCategory(categoryId);
            if(cat != null) {
                categoryStack.clear();
                showCategory(categoryId, true);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Shown without stacking when back leaves a top-level category that was not the link
        // target; if no category has this id, showCategory goes home.
        Integer noCategoryId = -3;

        /**
         * Backstack contains items: continue navigating through it.
         */
        if (categoryStack != null && !categoryStack.isEmpty()) {
            if (currentCategory.getParent_id().intValue() == 0 && !isParentStart) {
                showCategory(noCategoryId, false);
            } else {
                // The popped entry is the category being left, and its parent id is saved before
                // currentCategory moves to the previous entry.
                categoryStack.pop();
                int currentParentId = currentCategory.getParent_id().intValue();
                currentCategory = categoryStack.peek();
                if (currentCategory != null) {
                    showCategory(currentCategory.getId(), false);

                } else {
                    // With nothing left underneath, back climbs to the parent of the category just
                    // left; when that lookup fails, the activity closes.
                    currentCategory = DatabaseManager.getInstance().getCategory(currentParentId);
                    if (currentCategory != null) {
                        showCategory(currentCategory.getId(), false);

                    } else {  // currentCategory == null, go back
                        finish();
                        super.onBackPressed();
                    }
                }
            }
        } else if (currentCategory != null) {
            // With no stack history, back climbs one parent and stacks it. When the lookup finds
            // no parent, a link that started at the top level closes the activity; otherwise
            // category -3 is shown.
            currentCategory = DatabaseManager.getInstance().getCategory(currentCategory.getParent_id().intValue());
            if (currentCategory != null) {
                showCategory(currentCategory.getId(), true);

            } else if (isParentStart) {
                finish();
                super.onBackPressed();
            } else {
                showCategory(noCategoryId, false);

            }
        } else {
            finish();
            super.onBackPressed();
        }
    }

    /**
     * Set on the first executeCall, so later resumes refresh the screen instead of handling the
     * link again.
     */
    boolean executed = false;

    @Override
    public void onStart() {
        Log.i("appdataroom", "LTY onstart()");
        super.onStart();
        Log.i("appdataroom", "LTY onstart: " + executed);
    }

    @Override
    protected void onResume() {
        Log.i("appdataroom", "LTY onResume()");
        super.onResume();

        // Three outcomes: logged in and already handled refreshes the screen or finishes after a
        // media link; logged in but not handled runs the stored link; logged out starts a sign-in
        // flow.
        boolean loginCheck = checkLogIn();
        if(loginCheck && executed) {
            Log.i("appdataroom", "LTY checkLogin true + executed true");
            if(isMedia) {
                finish();
            } else {
                String name = "nothing";
                if (currentCategory != null) {
                    name = currentCategory.getName();
                    // With showNewTag on, reloads the current category's media after a tile opened
                    // media since the last resume. Clearing viewMedia makes the reload happen once
                    // per opened item.
                    if (getResources().getBoolean(R.bool.showNewTag)) {
                        if (viewMedia != null) {
                            contentListModel.setMediaList(DatabaseManager.getInstance().getMedia(currentCategory.getId()));
                        }
                        viewMedia = null;
                    }
                }

                // PSPDFListener.reset is a static flag; the side menu items are rebuilt through
                // the model when one exists, otherwise through a new drawer adapter. The flag is
                // then cleared so the rebuild happens once.
                if (PSPDFListener.reset) {
                    if (sideMenuModel != null) {
                        sideMenuModel.setMenuItems(MenuHelper.GetSideMenuItems());
                    } else {
                        mDrawerList.setAdapter(
                                new SlideAdapter(thisActivity, MenuHelper.GetSideMenuItems(),
                                        R.layout.menu_drawer_listitem_large));
                    }
                    PSPDFListener.reset = false;
                }

                Log.i("appdataroom", String.format("IncomingUrl Activity OnResume, current category title: %s", name));

                highlightSideMenuIndex(0);
                highlightDrawerNavigation(0);
            }
        } else {
            Log.i("appdataroom", "both false: " + (intent != null && intent.getData() != null ? intent.getData().getPath() : null));
            if(loginCheck) {
                Log.i("appdataroom", "LTY check login_signin true but exeucted false");
                if(intent != null && intent.getData() != null && intent.getData().getPath() != null) {
                    Log.i("appdataroom", "LTY check login_signin true and intent is not null");
                    executeCall(intent.getData().toString());
                }
            } else {
                Intent i;
                // The introScreen resource picks which screen signs the user in. The incURL extra
                // and the link data go with it, and onResume runs the login check again when this
                // activity returns to the front.
                if(getResources().getBoolean(R.bool.introScreen)) {
                    i = new Intent(this, IntroActivity.class);
                } else {
                    i = new Intent(this, AuthenticationActivity.class);
                }
                i.putExtra("incURL", true);
                i.setData(getIntent().getData());
                startActivityForResult(i, 0);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the result; the link is handled by the onResume call that follows the
        // returning activity.
        Log.i("appdataroom", "LTY ff resultcode: " + resultCode);
        if (data != null && data.getData() != null) {
            Uri data2 = data.getData();
            String uri = data2.toString();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent rather than the original
        // launch intent.
        setIntent(intent);

        this.intent = getIntent();

        // On first launch no category has been shown yet, so onBackPressed reaches its final
        // branch and finishes the activity.
        if (this.intent == null || this.intent.getData() == null || this.intent.getData().getPath() == null) {
            Toast.makeText(this, "Link not recognizable", Toast.LENGTH_LONG).show();
            this.onBackPressed();
        }
    }

    public void executeCall(String uri) {
        Log.i("appdataroom", "LTY: executeCall()");
        // Marked as executed before any check, so a link that fails here is not retried on the
        // next resume.
        executed = true;
        Uri data = Uri.parse(uri);

        String segment = data.getPath();
        // Only the part after the last slash decides the action; for example, the path
        // /open/category gives "category". A path without any slash is used whole.
        String path = segment.substring(segment.lastIndexOf("/") + 1);

        if(path != null && path.equals("media")) {
            Log.i("appdataroom", "LTY: media found");
            String mediaId = data.getQueryParameter("mediaId");
            isMedia = true;

            if(mediaId != null) {
                Media media = null;
                try {
                    // A non-numeric id is only logged; media stays null and the not-found branch
                    // below handles it.
                    media = DatabaseManager.getInstance().getMediaById(Integer.parseInt(mediaId));
                } catch (NumberFormatException e) {
                    Log.i("appdataroom", "LTY: mediaId: " + mediaId + " is not a number");
                }

                if(media != null) {
                    Log.i("appdataroom", "LTY: mediaId: does exist");
                    MediaHelper.ShowMedia(media, this);
                } else {
                    Log.i("appdataroom", "LTY: mediaId: " + mediaId + " does not exist");
                    Toast.makeText(this, "Media id: " + mediaId + " does not exist", Toast.LENGTH_LONG).show();
                    startHome();
                }
            } else {
                Log.i("appdataroom", "LTY: mediaId: " + mediaId + " is null");
                Toast.makeText(this, "Media id cannot be null", Toast.LENGTH_LONG).show();
                startHome();
            }
        } else if(path != null && path.equals("category")) {
            String categoryId = data.getQueryParameter("categoryId");
            if(categoryId != null) {
                // Each category link starts a fresh back history.
                categoryStack = new LinkedList<>();
                int parsedCategoryId;
                try {
                    parsedCategoryId = Integer.parseInt(categoryId);
                } catch (NumberFormatException e) {
                    Toast.makeText(this, "Category does not exist", Toast.LENGTH_LONG).show();
                    startHome();
                    return;
                }
                Category category = DatabaseManager.getInstance().getCategory(parsedCategoryId);
                if(category != null) {
                    if(category.getParent_id() == 0)
                        isParentStart = true;
                }
                // An unknown id is reported, and showCategory then finds no category either and
                // goes home.
                if(category == null) {
                    Toast.makeText(this, "Category does not exist", Toast.LENGTH_LONG).show();
                }
                showCategory(parsedCategoryId, true);
            } else {
                Toast.makeText(this, "Category id cannot be null", Toast.LENGTH_LONG).show();
                startHome();
            }
        } else {
            Log.i("appdataroom", "LTY: " + data.toString() + " not recognizable");
            Toast.makeText(this, "Link: " + data.toString() + " not recognizable", Toast.LENGTH_LONG).show();
            startHome();
        }
    }

    /**
     * Requires a logged-in session. With enforceDeviceIdentifier on, the session's stored plain
     * device identifier must also equal the current one; a missing session counts as logged out.
     */
    private boolean checkLogIn() {
        Session session = DatabaseManager.getInstance().getSession();
        if(session != null && session.getLoggedIn()) {
            Log.i("appdataroom", "LTY checkLogin true");
            if (getResources().getBoolean(R.bool.enforceDeviceIdentifier)) {
                return session.getPlainDeviceIdentifier().equals(EncryptionHelper.getDeviceIdentifier());
            }
            return true;
        } else {
            Log.i("appdataroom", "LTY checkLogin false");
            return false;
        }
    }

    public void startHome() {
        Intent i = new Intent(this, HomeActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the existing task, this activity included, so
        // HomeActivity becomes the only screen.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }
}
