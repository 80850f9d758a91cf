/*
 * Holds the display state for one content list screen: layout weight, which header, back and
 * side-menu controls appear, the media, category and agenda data to show, and search and follow-up
 * settings. Most setters only store their value, so a view must read those flags itself after it
 * configures the model. Only setMediaList, setAgendaMediaModels and setEditMode dispatch a
 * ChangeEvent through the inherited dispatcher. Each does so after the field is assigned, so a
 * listener that calls the getter sees the new value. Lists are returned by reference, so a caller
 * that edits a returned list changes the model's state without any event.
 */
package com.valnotix.adr.models;

import com.valnotix.adr.db.models.Agenda;
import com.valnotix.adr.db.models.Category;
import com.valnotix.adr.db.models.ContentGroup;
import com.valnotix.adr.db.models.Media;
import com.valnotix.adr.db.models.Tag;
import com.valnotix.adr.events.EventDispatcher;
import com.valnotix.adr.events.SimpleEvent;
import com.valnotix.adr.util.enums.MediaMenuItems;

import java.util.ArrayList;
import java.util.List;

public class ContentListModel extends EventDispatcher
{
    private static final String TAG = "appdataroom";

    /**
     * Starts at 100 and keeps that value until setFragmentWeight is called.
     */
    private float fragmentWeight = 100f;

    private boolean linearFragment;

    private boolean showBackgroundImage;
    private boolean homeView;
    /**
     * These mode flags are independent booleans, and nothing in this class keeps them exclusive,
     * so more than one can be true at once.
     */
    private boolean isAgenda;
    private boolean isFollowUp;
    private boolean isMediaLibrary;

    /**
     * Null until setSearchString is called.
     */
    private String searchString;

    // Whether the back button is shown
    private boolean showBackImage=true;

    private boolean showHeader;
    private boolean showHeaderPlus = false;
    private String themeColor;
    /**
     * Null until setMediaList is called; unlike selectedTags, it has no empty default.
     */
    private List<Media> mediaList;

    // Button Text for Headerplus buttons
    private String buttonRightText;
    private String buttonLeftText;
    // Should the buttons be shown
    private boolean showButtonRight=false;
    private boolean showButtonLeft=false;

    // For toggle headerPlus buttons
    private boolean isMixedMedia = false;

    // MediaMenuItems to be hidden
    private List<MediaMenuItems> excludedMediaMenuItems =
            new ArrayList<MediaMenuItems>();

    // if showGroupPicker is true show ContentGroups
    private List<ContentGroup> contentGroups = new ArrayList<ContentGroup>();
    private boolean showGroupPicker =false;


    // The MainCategoryName for the ParentCategory used to fill the contenTiles
    private String parentCategoryName;
    /**
     * Defaults to 0 until setCategoryID is called.
     */
    private int categoryID;
    private List<Category> categoryList;
    private boolean subCategory = false;
    /**
     * Starts as an empty list, but setSideMenuItems replaces the reference and may store null.
     */
    private ArrayList<SideMenuItem> sideMenuItems = new ArrayList<SideMenuItem>();

    private String placeholderHTML;

    // add delete agendas button
    private boolean showDeleteAgenda=false;
    /**
     * Null until an agenda is selected through setSelectedAgenda.
     */
    private Agenda selectedAgenda;
    private boolean isEditMode = false;

    // Agenda overlay
    private boolean showSlideplaceholder=false;
    /**
     * Null until setAgendaMediaModels is called.
     */
    private List<AgendaMediaModel> agendaMediaModels;

    private boolean imagePicker=false;

    private boolean isAgendaHome=false;

    //followup
    private String emptyText="";
    //followUp show X on headerPlus button
    private boolean followUpShowX;

    /**
     * Starts empty, but setSelectedTags stores whatever reference it is given, including null.
     */
    private List<Tag> selectedTags = new ArrayList<>();
    private boolean isSearchResult = false;
    /**
     * Starts at -1. Because the field is an Integer, setMediaTypeId can also store null, so any
     * reader that unboxes it must allow for that.
     */
    private Integer mediaTypeId = -1;

    private boolean showSlideShow;

    public void setMixedMedia(boolean mixedMedia) {
        this.isMixedMedia = mixedMedia;
    }
    /**
     * Reads the same flag that setMixedMedia writes; only the accessor name differs from the
     * field.
     */
    public boolean getMixedMedia(){return this.isMixedMedia;}


    public String getPlaceholderHTML() {
        return placeholderHTML;
    }

    public boolean getSlideShow() {
        return showSlideShow;
    }

    /**
     * Takes a boxed Boolean that is unboxed on assignment, so passing null throws
     * NullPointerException.
     */
    public void setShowSlideShow(Boolean showSlideShow) {
        this.showSlideShow = showSlideShow;
    }

    public void setPlaceholderHTML(String placeholderHTML) {
        this.placeholderHTML = placeholderHTML;
    }

    public void setLinearFragment(boolean linearFragment)
    {
        this.linearFragment = linearFragment;
    }

    public boolean isLinearFragment() {
        return this.linearFragment;
    }

    public boolean isHomeView() {
        return homeView;
    }

    /**
     * The parameter name differs from the field, but the value is stored directly as homeView.
     */
    public void setHomeView(boolean toggleView) {
        this.homeView = toggleView;
    }

    public void setShowBackgroundImage(boolean showBackgroundImage) {
        this.showBackgroundImage = showBackgroundImage;
    }

    public boolean isShowBackgroundImage() {
        return showBackgroundImage;
    }

    public boolean isAgenda() {
        return isAgenda;
    }

    public void setAgenda(boolean agenda) {
        isAgenda = agenda;
    }

    public boolean isMediaLibrary() {
        return isMediaLibrary;
    }

    public void setMediaLibrary(boolean mediaLibrary) {
        isMediaLibrary = mediaLibrary;
    }

    public boolean isAgendaHome() {
        return isAgendaHome;
    }

    public void setAgendaHome(boolean agendaHome) {
        this.isAgendaHome = agendaHome;
    }

    public boolean isFollowUp() {
        return isFollowUp;
    }

    public void setFollowUp(boolean followUp) {
        this.isFollowUp = followUp;
    }

    public String getEmptyText() {
        return emptyText;
    }

    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
    }

    public boolean isSearchResult() { return isSearchResult; }

    public void setSearchResult(boolean searchResult) { isSearchResult = searchResult; }

    public List<Tag> getSelectedTags() { return selectedTags; }

    public void setSelectedTags(List<Tag> selectedTags) { this.selectedTags = selectedTags; }

    public String getSearchString() { return searchString; }

    public void setSearchString(String searchString) { this.searchString = searchString; }

    public Integer getMediaTypeId() { return mediaTypeId; }

    public void setMediaTypeId(Integer mediaTypeId) { this.mediaTypeId = mediaTypeId; }

    public List<Media> getMediaList() { return mediaList; }

    /**
     * Stores the reference as given, with no copy, and then fires CONTENTLIST_MEDIA_CHANGED.
     */
    public void setMediaList(List<Media> mediaList) {
        this.mediaList = mediaList;

        notifyChange(ChangeEvent.CONTENTLIST_MEDIA_CHANGED);
    }

    public String getParentCategoryName() {
        return parentCategoryName;
    }

    public void setParentCategoryName(String parentCategoryName) {
        this.parentCategoryName = parentCategoryName;
    }

    /**
     * Event type the three notifying setters dispatch; listeners match on the name string, not on
     * the class.
     */
    public static class ChangeEvent extends SimpleEvent
    {
        /**
         * Shared by setMediaList and setAgendaMediaModels, so the name alone does not tell which
         * of the two lists changed.
         */
        public static final String CONTENTLIST_MEDIA_CHANGED = "contentListMediaChanged";
        public static final String CONTENTLIST_EDITMODE_CHANGED = "editModeChanged";

        public ChangeEvent(String name)
        {
            super(name);
        }
    }

    public String getThemeColor() { return themeColor; }

    public void setThemeColor(String themeColor) { this.themeColor = themeColor; }

    public void setFragmentWeight(float fragmentWeight) {
        this.fragmentWeight = fragmentWeight;
    }

    public float getFragmentWeight() {
        return fragmentWeight;
    }

    public void setShowHeader(boolean showHeader) {this.showHeader = showHeader; }

    public boolean isShowHeader() { return showHeader; }

    /**
     * Returns the same field as isShowHeader.
     */
    public boolean getShowHeader() { return showHeader; }

    /**
     * The parameter name differs from the field, but the boolean is stored unchanged as
     * followUpShowX.
     */
    public void setFollowUpShowX(boolean followUpCount) {this.followUpShowX = followUpCount; }

    public boolean isFollowUpShowX() { return followUpShowX;}

    public boolean isShowBackImage() {
        return showBackImage;
    }

    public void setShowBackImage(boolean showBackImage) {
        this.showBackImage = showBackImage;
    }

    public boolean isShowHeaderPlus() {
        return showHeaderPlus;
    }

    public void setShowHeaderPlus(boolean showHeaderPlus) {
        this.showHeaderPlus = showHeaderPlus;
    }

    public boolean isShowButtonRight() {
        return showButtonRight;
    }

    public void setShowButtonRight(boolean showButtonRight) {
        this.showButtonRight = showButtonRight;
    }

    public boolean isShowButtonLeft() {
        return showButtonLeft;
    }

    public void setShowButtonLeft(boolean showButtonLeft) {
        this.showButtonLeft = showButtonLeft;
    }

    public String getButtonLeftText() {
        return buttonLeftText;
    }

    public void setButtonLeftText(String buttonLeftText) {
        this.buttonLeftText = buttonLeftText;
    }

    public String getButtonRightText() {
        return buttonRightText;
    }

    public void setButtonRightText(String buttonRightText) {
        this.buttonRightText = buttonRightText;
    }

    /**
     * Wraps the name in a fresh ChangeEvent on each call and dispatches it, even when the new
     * value equals the old one.
     */
    private void notifyChange(String event) {
        dispatchEvent(new ContentListModel.ChangeEvent(event));
    }

    /**
     * Appends to an ArrayList, so adding the same item twice stores it twice.
     */
    public void addExcludedMediaMenuItem(MediaMenuItems item) {
        excludedMediaMenuItems.add(item);
    }

    /**
     * Returns the live list, so callers can change the excluded items directly.
     */
    public List<MediaMenuItems> getExcludedMediaMenuItem() {
        return excludedMediaMenuItems;
    }


    public boolean isShowGroupPicker() {
        return showGroupPicker;
    }

    public void setShowGroupPicker(boolean showGroupPicker) {
        this.showGroupPicker = showGroupPicker;
    }

    public List<ContentGroup> getContentGroups() {
        return contentGroups;
    }

    /**
     * Replaces the list reference; passing null leaves the model holding null instead of its
     * initial empty list.
     */
    public void setContentGroups(List<ContentGroup> contentGroups) {
        this.contentGroups = contentGroups;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public List<Category> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<Category> categoryList) {
        this.categoryList = categoryList;
    }



    public boolean isSubCategory() {
        return subCategory;
    }

    public void setSubCategory(boolean subCategory) {
        this.subCategory = subCategory;
    }

    public ArrayList<SideMenuItem> getSideMenuItems() {
        return sideMenuItems;
    }

    public void setSideMenuItems(ArrayList<SideMenuItem> sideMenuItems) {
        this.sideMenuItems = sideMenuItems;
    }

    public boolean isShowDeleteAgenda() {
        return showDeleteAgenda;
    }

    public void setShowDeleteAgenda(boolean showDeleteAgenda) {
        this.showDeleteAgenda = showDeleteAgenda;
    }

    public Agenda getSelectedAgenda() {
        return selectedAgenda;
    }

    public void setSelectedAgenda(Agenda selectedAgenda) {
        this.selectedAgenda = selectedAgenda;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * Fires CONTENTLIST_EDITMODE_CHANGED on every call, including when the mode is unchanged.
     */
    public void setEditMode(boolean editMode) {
        isEditMode = editMode;

        notifyChange(ContentListModel.ChangeEvent.CONTENTLIST_EDITMODE_CHANGED);
    }

    public boolean isShowSlideplaceholder() {
        return showSlideplaceholder;
    }

    public void setShowSlideplaceholder(boolean showSlideplaceholder) {
        this.showSlideplaceholder = showSlideplaceholder;
    }

    public List<AgendaMediaModel> getAgendaMediaModels() {
        return agendaMediaModels;
    }

    /**
     * Listeners get the same event as for setMediaList, so they must check both getters to see
     * what changed.
     */
    public void setAgendaMediaModels(List<AgendaMediaModel> medias) {

        this.agendaMediaModels = medias;
        notifyChange(ChangeEvent.CONTENTLIST_MEDIA_CHANGED);
    }

    public boolean isImagePicker() {
        return imagePicker;
    }

    public void setImagePicker(boolean imagePicker) {
        this.imagePicker = imagePicker;
    }
}
