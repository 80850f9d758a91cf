/*
 * Holds home screen theming: the theme image path and URL, theme color, splash title and text, the
 * selected content group and the user's session. The image and splash setters store their value
 * and then dispatch a named ChangeEvent through the inherited notifyChange. Theme color, selected
 * group and session are stored without any event.
 */
package com.valnotix.adr.models;

import com.valnotix.adr.db.models.ContentGroup;
import com.valnotix.adr.db.models.Session;
import com.valnotix.adr.events.SimpleEvent;

public class HomeThemeImageModel extends BaseModel
{

    /*
     * The theme image path and url
     */
    private String themeImagePath;
    private String themeImageUrl;

    private String themeColor;

    private String splashTitle;
    private String splashText;

    /** The current selected Group. */
    private ContentGroup selectedGroup;

    /** Session of user. */
    private Session session;

    public String getThemeImagePath() {
        return themeImagePath;
    }

    public void setThemeImagePath(String themeImagePath) {
        this.themeImagePath = themeImagePath;

        notifyChange(ChangeEvent.Theme_Image_Changed);
    }

    /**
     * Dispatches Theme_Image_Changed without changing any field, so listeners reload the current
     * image on demand.
     */
    public void themeImageRelod() {
        notifyChange(ChangeEvent.Theme_Image_Changed);
    }


    /**
     * Overrides the base model's accessor so the color lives in this class's own field.
     */
    @Override
    public String getThemeColor() {
        return themeColor;
    }

    @Override
    public void setThemeColor(String themeColor) {this.themeColor = themeColor;}

    public String getThemeImageUrl() {
        return themeImageUrl;
    }

    /**
     * Fires the same event as setThemeImagePath, so listeners cannot tell from the event which of
     * the two values changed.
     */
    public void setThemeImageUrl(String themeImageUrl) {
        this.themeImageUrl = themeImageUrl;
        notifyChange(ChangeEvent.Theme_Image_Changed);
    }

    public String getSplashTitle() {
        return splashTitle;
    }

    public void setSplashTitle(String splashTitle) {
        this.splashTitle = splashTitle;
        notifyChange(ChangeEvent.Splash_Title_Changed);
    }

    public String getSplashText() {
        return splashText;
    }

    public void setSplashText(String splashText) {
        this.splashText = splashText;
        notifyChange(ChangeEvent.Splash_Text_Changed);
    }

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    /**
     * Event names are plain strings, and listeners compare against these constants.
     */
    public static class ChangeEvent extends SimpleEvent {
        public static final String Theme_Image_Changed = "themeImageChanged";
        public static final String Splash_Title_Changed = "splashTitleChanged";
        public static final String Splash_Text_Changed = "splashTextChanged";
        public static final String Alias_Model_Changed = "aliasModelChanged";

        public ChangeEvent(String name) { super(name); }
    }

    public ContentGroup getSelectedGroup() {
        return selectedGroup;
    }

    public void setSelectedGroup(ContentGroup selectedGroup) {
        this.selectedGroup = selectedGroup;
    }

}
