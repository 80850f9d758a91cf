/*
 * Holds the settings for a category screen: name and id, the categories to show, header button
 * flags and texts, home, slideshow, agenda and follow-up flags, and the selected agenda. Only
 * setEditMode sends a change event, through BaseModel.notifyChange; every other setter just stores
 * its value. Among these fields, listeners on this model therefore hear only about edit mode.
 */
package com.valnotix.adr.models;

import com.valnotix.adr.db.models.Agenda;
import com.valnotix.adr.db.models.Category;
import com.valnotix.adr.events.SimpleEvent;

import java.util.List;

/**
 * Model representation of a category
 */
public class CategoryModel extends BaseModel {
        /**
         * Its one constant equals BaseModel.ChangeEvent.EDIT_MODE_CHANGED, so an edit-mode change
         * here looks the same to listeners as one fired with BaseModel's constant.
         */
        public  static class ChangeEvent extends SimpleEvent{
            public static final String CATEGORY_EDITMODE_CHANGED = "editModeChanged";
            public ChangeEvent(String string) { super(string); }
        };

        private List<Category> categories;
        private String categoryName;
        private int categoryID;
        private boolean homeView;
        private boolean slideshow;
        private boolean isAgenda = false;
        private Agenda selectedAgenda;
        /**
         * All three header button flags start false.
         */
        private boolean showHeaderPlusButton = false;
        private boolean showHeaderRightButton = false;
        private boolean showHeaderLeftButton = false;
        /**
         * Header texts start as empty strings, so the getters return "" rather than null before
         * any setter runs.
         */
        private String headerLeftButtonText = new String();
        private String headerRightButtonText = new String();

        private boolean isEditMode = false;
        public boolean isAgenda(){return isAgenda;}

        private boolean isFollowup = false;

    /**
     * Pairs with isAgenda, not setAgenda as in CategoryListModel.
     */
    public void setIsAgenda(boolean isAgenda) {
        this.isAgenda = isAgenda;
    }

    /**
     * getSlideShow and setSlideshow differ in case but share the slideshow field.
     */
    public boolean getSlideShow(){return slideshow;}

        public void setSlideshow(boolean slide){this.slideshow = slide;}

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public boolean getShowHeaderPlusButton(){ return showHeaderPlusButton; }

        public void setShowHeaderPlusButton(boolean showHeaderPlusButton){this.showHeaderPlusButton = showHeaderPlusButton; }

        public boolean getShowHeaderRightButton(){ return showHeaderRightButton; }

        public void setShowHeaderRightButton(boolean showHeaderRightButton){this.showHeaderRightButton = showHeaderRightButton; }

        public String getHeaderRightButtonText(){ return headerRightButtonText; }

        public void setHeaderRightButtonText(String headerRightButtonText){this.headerRightButtonText = headerRightButtonText; }


        public int getCategoryID() {
            return categoryID;
        }

        public void setCategoryID(int categoryID) {
            this.categoryID = categoryID;
        }

        public boolean isEditMode() {
            return isEditMode;
        }

        /**
         * Stores the flag first so listeners calling isEditMode see the new value.
         */
        public void setEditMode(boolean editMode) {
            this.isEditMode = editMode;
            notifyChange(ChangeEvent.CATEGORY_EDITMODE_CHANGED);
        }

    public boolean isShowHeaderLeftButton() {
        return showHeaderLeftButton;
    }

    public void setShowHeaderLeftButton(boolean showHeaderLeftButton) {
        this.showHeaderLeftButton = showHeaderLeftButton;
    }

    public String getHeaderLeftButtonText() {
        return headerLeftButtonText;
    }

    public void setHeaderLeftButtonText(String headerLeftButtonText) {
        this.headerLeftButtonText = headerLeftButtonText;
    }

    public boolean isFollowup() {
        return isFollowup;
    }

    public void setFollowup(boolean followup) {
        isFollowup = followup;
    }

    public boolean isHomeView() {
            return homeView;
        }

        public void setHomeView(boolean homeView) {
            this.homeView = homeView;
        }

        public List<Category> getCategories() {
            return categories;
        }

        /**
         * Stores the list as given; the model neither copies it nor notifies.
         */
        public void setCategories(List<Category> categories) {
            this.categories = categories;
        }

        /**
         * Held as a plain reference, null until set, with no event.
         */
        public Agenda getSelectedAgenda() {return selectedAgenda;}

        public void setSelectedAgenda(Agenda agenda) {this.selectedAgenda = agenda;}

}
