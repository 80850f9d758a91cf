/*
 * Holds the layout and content settings a category list screen reads: the items to show, header,
 * footer and border switches, splash text, and the selected session, agenda or content group. Most
 * setters only store a value. setEditMode, setParentCategoryName, setCategoryItems and
 * setThemeImagePath, along with the inherited theme, sync and progress setters, also send a change
 * event through BaseModel.notifyChange. Listeners on this model therefore hear about only those
 * changes.
 */
package com.valnotix.adr.models;

import android.util.Log;

import com.valnotix.adr.db.models.Agenda;
import com.valnotix.adr.db.models.Category;
import com.valnotix.adr.db.models.ContentGroup;
import com.valnotix.adr.db.models.Session;
import com.valnotix.adr.events.SimpleEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Specifies list data for display within the CategoryList layout
 */
public class CategoryListModel extends BaseModel {
    /**
     * Hides BaseModel.TAG with the same string, so log lines from here share one tag.
     */
    private static final String TAG = "appdataroom";

    /**
     * These constants only name events; notifyChange wraps each in a BaseModel.ChangeEvent.
     * CATEGORY_EDITMODE_CHANGED has the same string as BaseModel.ChangeEvent.EDIT_MODE_CHANGED, so
     * code matching either name matches both.
     */
    public static class ChangeEvent extends SimpleEvent {
        public static final String CATEGORY_EDITMODE_CHANGED = "editModeChanged";
        public static final String Theme_Image_Changed = "themeImageChanged";
        public static final String CATEGORYLIST_CATEGORYITEMS_CHANGED = "categoryListCategoryItemsChanged";
        public static final String CATEGORYLIST_PARENTCATEGORYNAME_CHANGED   = "categoryListParentCategoryNameChanged";

        public ChangeEvent(String string) {
            super(string);
        }
    }

    /**
     * Null until setCategoryItems is called; getCategoryItems returns the stored list itself, not
     * a copy.
     */
    private ArrayList<CategoryListItem> categoryItems;
    private float fragmentWeight;
    /**
     * These layout ints stay 0 until set; leftPadding has no accessor in this class.
     */
    private int categoryListItemResource;
    private int dividerHeight;
    private int leftMargin;
    private int leftPadding;
    private List<Category> categories;
    private Category parentCategory;
    private String parentCategoryName;
    /**
     * Starts true, as do showBackImage, showHeaderPlus, showNewTag and isDragEnabled; every other
     * boolean flag here starts false.
     */
    private boolean useDefault = true;
    private String themeImagePath;
    private boolean showButtonLeft;
    private boolean showTitle;
    private boolean enableIndicator;
    private boolean showBackImage = true;
    private boolean showHeaderPlus = true;

    private boolean showHeaderRight = false;
    /**
     * Header strings start empty, so their getters return "" rather than null before any setter
     * runs.
     */
    private String headerRightString = "";
    private String headerLeftString = "";

    private int categoryID;
    private boolean homeView;
    private Session session;
    private String splashText;
    private String splashTitle;
    private Agenda selectedAgenda;
    private ContentGroup selectedContentGroup;
    private boolean useAgendaListView;
    private boolean showNewTag = true;
    private boolean isLinearFragment;
    private boolean isEditMode = false;
    private boolean isAgenda = false;
    private boolean showHeader;
    private boolean showBorders;
    private String placeholderHTML;
    private boolean showFooter;
    private boolean isAgendaHome = false;
    private boolean isFollowUp = false;
    private boolean showBackgroundImage;
    private boolean isDragEnabled = true;
    private boolean isPurgeLeads = false;
    private boolean isShowSlideplaceholder = false;

    /**
     * Only stored and returned; neither this setter nor the plain flag setters below fire an
     * event.
     */
    private boolean groupShowing = false;

    public boolean isGroupShowing() {
        return groupShowing;
    }

    public void setGroupShowing(boolean groupShowing) {
        this.groupShowing = groupShowing;
    }

    public boolean isShowSlideplaceholder() {
        return isShowSlideplaceholder;
    }
    public void setShowSlideplaceholder(boolean showSlideplaceholder) {
        isShowSlideplaceholder = showSlideplaceholder;
    }
    public boolean isAgenda() {
        return isAgenda;
    }
    public void setAgenda(boolean agenda) {
        isAgenda = agenda;
    }
    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * Fires "editModeChanged", the same string BaseModel and AgendaModel use for edit mode, after
     * storing the flag.
     */
    public void setEditMode(boolean editMode) {
        this.isEditMode = editMode;
        notifyChange(ChangeEvent.CATEGORY_EDITMODE_CHANGED);
    }

    public boolean isShowNewTag() {
        return showNewTag;
    }

    public void setShowNewTag(boolean showNewTag) {
        this.showNewTag = showNewTag;
    }

    public boolean isAgendaHome() {
        return isAgendaHome;
    }

    public void setAgendaHome(boolean agendaHome) {
        isAgendaHome = agendaHome;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    /**
     * isShowHeader and getShowHeader both read the same field, so either can be used.
     */
    public boolean isShowHeader() {
        return showHeader;
    }

    public boolean getShowHeader() {
        return showHeader;
    }

    public int getCategoryListItemResource() {
        return categoryListItemResource;
    }

    public void setCategoryListItemResource(int categoryListItemResource) {
        this.categoryListItemResource = categoryListItemResource;
    }

    public int getDividerHeight() {
        return dividerHeight;
    }

    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public void setShowBackImage(boolean showBackImage) {
        this.showBackImage = showBackImage;
    }

    /**
     * isShowBackImage and getShowBackImage likewise return the same field.
     */
    public boolean isShowBackImage() {
        return showBackImage;
    }

    public boolean getShowBackImage() {
        return showBackImage;
    }

    public boolean isShowHeaderPlus() { return showHeaderPlus;  }

    public void setShowHeaderPlus(boolean showHeaderPlus) { this.showHeaderPlus = showHeaderPlus;  }

    /**
     * Independent of headerRightString: setting the string does not set this flag.
     */
    public void setShowHeaderRight(boolean showHeaderRight) {
        this.showHeaderRight = showHeaderRight;
    }

    public String getHeaderRightString(){ return this.headerRightString;}

    public boolean isShowHeaderRight() {return this.showHeaderRight;}

    public void setHeaderRightString(String headerRightString) { this.headerRightString = headerRightString; }

    public String getPlaceholderHTML() {
        return placeholderHTML;
    }

    public void setPlaceholderHTML(String placeholderHTML) {
        this.placeholderHTML = placeholderHTML;
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    public boolean isShowFooter() {
        return showFooter;
    }

    public float getFragmentWeight() {
        return fragmentWeight;
    }

    /**
     * Stored as given, with no range check.
     */
    public void setFragmentWeight(float weight) {
        this.fragmentWeight = weight;
    }

    /**
     * Setting the parent Category does not update parentCategoryName; the two are set separately.
     */
    public void setParentCategory(Category category) {
        this.parentCategory = category;
    }

    public Category getParentCategory() {
        return parentCategory;
    }

    public boolean isShowBorders() {
        return showBorders;
    }

    public void setShowBorders(boolean showBorders) {
        this.showBorders = showBorders;
    }

    public boolean isShowButtonLeft() {
        return showButtonLeft;
    }

    public void setShowButtonLeft(boolean showButtonLeft) {
        this.showButtonLeft = showButtonLeft;
    }

    public boolean IsLinearFragment() {
        return isLinearFragment;
    }

    public void setLinearFragment(boolean linearFragment) {
        isLinearFragment = linearFragment;
    }

    public boolean isHomeView() {
        return homeView;
    }

    public void setHomeView(boolean homeView) {
        this.homeView = homeView;
    }

    public boolean isshowBackgroundImage() {
        return showBackgroundImage;
    }

    public void setShowBackgroundImage(boolean showBackgroundImage) {
        this.showBackgroundImage = showBackgroundImage;
    }

    public boolean isDragEnabled() {
        return isDragEnabled;
    }

    public void setDragEnabled(boolean dragEnabled) {
        isDragEnabled = dragEnabled;
    }

    public void setPurgeLeads(boolean value) {isPurgeLeads = value;}
    public boolean isPurgeLeads() {return isPurgeLeads;}

    public String getHeaderLeftString() {
        return headerLeftString;
    }

    public void setHeaderLeftString(String headerLeftString) {
        this.headerLeftString = headerLeftString;
    }

    public boolean isFollowUp() {
        return isFollowUp;
    }

    public void setFollowUp(boolean followUp) {
        isFollowUp = followUp;
    }

    public String getParentCategoryName() { return parentCategoryName; }

    /**
     * Fires CATEGORYLIST_PARENTCATEGORYNAME_CHANGED after the name is stored, so listeners get the
     * new name from getParentCategoryName.
     */
    public void setParentCategoryName(String name) {
        parentCategoryName = name;
        notifyChange(ChangeEvent.CATEGORYLIST_PARENTCATEGORYNAME_CHANGED);
    }

    /**
     * Every field starts at its declared default, with categoryItems and categories null.
     */
    public CategoryListModel() {
        super();
    }

    public List<Category> getCategories() {
        return categories;
    }

    /**
     * Stores the list without notifying; only setCategoryItems fires a list-change event.
     */
    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public ArrayList<CategoryListItem> getCategoryItems() {
        return categoryItems;
    }

    /**
     * Replaces the whole list, logs at info level, then fires CATEGORYLIST_CATEGORYITEMS_CHANGED.
     * Changing the returned list in place sends no event, so callers must pass a list here to
     * notify listeners.
     */
    public void setCategoryItems(ArrayList<CategoryListItem> categoryItems) {
        this.categoryItems = categoryItems;
        Log.i(TAG, String.format("CategoryListModel categoryItems changed"));
        notifyChange(ChangeEvent.CATEGORYLIST_CATEGORYITEMS_CHANGED);
    }

    public String getThemeImagePath() {
        return themeImagePath;
    }

    /**
     * Fires themeImageChanged after storing the path; nothing checks that the path exists.
     */
    public void setThemeImagePath(String themeImagePath) {
        this.themeImagePath = themeImagePath;
        notifyChange(ChangeEvent.Theme_Image_Changed);
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public int getCategoryID() {
        return categoryID;
    }

    /**
     * Separate from parentCategory; the id is not derived from it.
     */
    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public boolean isUseDefault() {
        return useDefault;
    }

    public void setUseDefault(boolean useDefault) {
        this.useDefault = useDefault;
    }

    /**
     * session, selectedAgenda and selectedContentGroup are plain references set by callers, and
     * changing them fires no event.
     */
    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public ContentGroup getSelectedContentGroup() {
        return selectedContentGroup;
    }

    /**
     * Stores the ContentGroup passed in as the selected one, with no event.
     */
    public void setSelectedContentGroup(ContentGroup controlCenter) {
        this.selectedContentGroup = controlCenter;
    }

    public String getSplashText() {
        return splashText;
    }

    public void setSplashText(String splashText) {
        this.splashText = splashText;
    }

    /**
     * splashTitle and splashText are independent strings, null until set.
     */
    public String getSplashTitle() {
        return splashTitle;
    }

    public void setSplashTitle(String splashTitle) {
        this.splashTitle = splashTitle;
    }

    public boolean isEnableIndicator() {
        return enableIndicator;
    }

    public void setEnableIndicator(boolean enableIndicator) {
        this.enableIndicator = enableIndicator;
    }

    /**
     * Only stored here; this class does not act on the flag itself.
     */
    public boolean isUseAgendaListView() {
        return useAgendaListView;
    }

    public void setUseAgendaListView(boolean useAgendaListView) {
        this.useAgendaListView = useAgendaListView;
    }

    public Agenda getSelectedAgenda() {
        return selectedAgenda;
    }

    /**
     * Held without notifying, unlike the four event-firing setters above.
     */
    public void setSelectedAgenda(Agenda selectedAgenda) {
        this.selectedAgenda = selectedAgenda;
    }

}
