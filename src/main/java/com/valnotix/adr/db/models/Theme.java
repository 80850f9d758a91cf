/*
 * Holds theme settings as ORMLite columns keyed by theme_id: colours, logo and images, a
 * per-screen image path for each of five screens, copy text and layout values. Getters apply
 * fallbacks that depend on groupId. When groupId is null, an unset screen path returns
 * backgroundImage. When groupId is set, getImage(index), getCopy, getCopy_heading and getColor
 * fill an unset value from the current session's selected account or its account theme through
 * DatabaseManager, so those calls need a session with a selected account. The other accessors read
 * and write their fields directly.
 */
package com.valnotix.adr.db.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.valnotix.adr.db.DatabaseManager;

import java.util.ArrayList;

public class Theme {

    @DatabaseField
    private Integer accountId;

    /**
     * A non-null groupId marks a group-level theme; it decides whether getters fall back to the
     * account (non-null) or to backgroundImage (null).
     */
    @DatabaseField
    private Integer groupId;

    @DatabaseField
    private Integer categoryId;

    /**
     * Primary key supplied by the caller rather than generated, so two themes saved with the same
     * id refer to the same row.
     */
    @DatabaseField(id = true)
    private Long theme_id;

    @DatabaseField
    private String logo;

    @DatabaseField
    private String backgroundImage;

    @DatabaseField
    private String color;

    @DatabaseField
    private String secondaryColor;

    @DatabaseField
    private String tertiaryColor;

    @DatabaseField
    private String agendaThemeImagePath;

    @DatabaseField
    private String followupThemeImagePath;

    @DatabaseField
    private String whatsnewThemeImagePath;

    @DatabaseField
    private String libraryThemeImagePath;

    @DatabaseField
    private String settingsThemeImagePath;

    @DatabaseField
    private String copy;

    @DatabaseField
    private String copy_heading;

    @DatabaseField
    private String image;

    @DatabaseField
    private String platform;

    @DatabaseField
    private Integer layoutView;

    @DatabaseField
    private String iosView;

    /**
     * Saved with Java serialization as a single column, which needs a Serializable field type such
     * as ArrayList.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<String> images;

    @DatabaseField
    private String message_of_the_day;

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public Long getThemeId() {
        return theme_id;
    }

    public void setThemeId(Long theme_id) {
        this.theme_id = theme_id;
    }

    public String getImage() {
        return this.image;
    }

    /**
     * Falls back only when this theme has no images list and has a group id. The account theme's
     * images are then cycled by index modulo their count; for example, index 5 with 3 images
     * returns element 2. If the account theme has no list, this.image is used, or the account
     * theme's image when this.image is null. In every other case this.image is returned and index
     * is ignored, even when images is set.
     */
    public String getImage(Integer index) {
        if (images == null && getGroupId() != null){
            ArrayList<String> tmpImages = DatabaseManager.getInstance()
                    .getSession()
                    .getSelectedAccount()
                    .getAccountTheme()
                    .getImages();

            if (tmpImages != null){
                return tmpImages.get(index%tmpImages.size());
            } else {
                String tmpImage = this.image;
                return (tmpImage == null) ? DatabaseManager.getInstance().getSession().getSelectedAccount().getAccountTheme().getImage() : tmpImage;
            }

        }

        return this.image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * An unset agenda path on a theme with no group id falls back to the background image; a group
     * theme returns the stored path, possibly null. The follow-up, what's new, library and
     * settings getters below use the same rule.
     */
    public String getAgendaThemeImagePath() {
        if (agendaThemeImagePath == null && getGroupId() == null && getBackgroundImage() != null) {
            return getBackgroundImage();
        }
        return agendaThemeImagePath;
    }

    public void setAgendaThemeImagePath(String agendaThemeImagePath) {
        this.agendaThemeImagePath = agendaThemeImagePath;
    }

    public String getFollowupThemeImagePath() {
        if (followupThemeImagePath == null && getGroupId() == null && getBackgroundImage() != null) {
            return getBackgroundImage();
        }
        return followupThemeImagePath;
    }

    public void setFollowupThemeImagePath(String followupThemeImagePath) {
        this.followupThemeImagePath = followupThemeImagePath;
    }

    public String getWhatsnewThemeImagePath() {
        if (whatsnewThemeImagePath == null && getGroupId() == null && getBackgroundImage() != null) {
            return getBackgroundImage();
        }
        return whatsnewThemeImagePath;
    }

    public void setWhatsnewThemeImagePath(String whatsnewThemeImagePath) {
        this.whatsnewThemeImagePath = whatsnewThemeImagePath;
    }

    public String getLibraryThemeImagePath() {
        if (libraryThemeImagePath == null && getGroupId() == null && getBackgroundImage() != null) {
            return getBackgroundImage();
        }
        return libraryThemeImagePath;
    }

    public void setLibraryThemeImagePath(String libraryThemeImagePath) {
        this.libraryThemeImagePath = libraryThemeImagePath;
    }

    public String getSettingsThemeImagePath() {
        if (settingsThemeImagePath == null && getGroupId() == null && getBackgroundImage() != null) {
            return getBackgroundImage();
        }
        return settingsThemeImagePath;
    }

    public void setSettingsThemeImagePath(String settingsThemeImagePath) {
        this.settingsThemeImagePath = settingsThemeImagePath;
    }

    public String getSecondaryColor() {
        return secondaryColor;
    }

    public void setSecondaryColor(String secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public String getTertiaryColor() {
        return tertiaryColor;
    }

    public void setTertiaryColor(String tertiaryColor) {
        this.tertiaryColor = tertiaryColor;
    }

    /**
     * A group theme with no copy takes the account theme's copy. If that is also null, or the
     * theme has no group id, the stored value (possibly null) is returned.
     */
    public String getCopy() {
        if (this.copy == null && getGroupId() != null){
            String tmpCopy = DatabaseManager.getInstance()
                    .getSession()
                    .getSelectedAccount()
                    .getAccountTheme()
                    .getCopy();
            if (tmpCopy != null){
                return tmpCopy;
            }
        }

        return copy;
    }

    public void setCopy(String copy) {
        this.copy = copy;
    }

    /**
     * A group theme never yields null here: a missing colour falls back to the account's theme
     * colour and then to black. A theme with no group id returns its stored colour as is.
     */
    public String getColor() {
        if(this.color == null && getGroupId() != null){
            String tmpColor = DatabaseManager.getInstance()
                    .getSession()
                    .getSelectedAccount()
                    .getTheme_color();
            if (tmpColor != null){
                return tmpColor;
            }

            return "#000000";
        }

        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Uses the same rule as getCopy, reading the account theme's heading when this group theme has
     * none.
     */
    public String getCopy_heading() {
        if (this.copy_heading == null && getGroupId() != null){
            String tmpCopy = DatabaseManager.getInstance()
                    .getSession()
                    .getSelectedAccount()
                    .getAccountTheme()
                    .getCopy_heading();

            if (tmpCopy != null){
                return tmpCopy;
            }
        }

        return copy_heading;
    }

    public void setCopy_heading(String copy_heading) {
        this.copy_heading = copy_heading;
    }

    public String getLogo() {
        return logo;
    }

    public Integer getAccountId() {
        return accountId;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public Integer getLayoutView() {
        return layoutView;
    }

    public void setLayoutView(Integer layoutView) {
        this.layoutView = layoutView;
    }

    public String getIosView() {
        return iosView;
    }

    public void setIosView(String iosView) {
        this.iosView = iosView;
    }

    /**
     * Returns the field itself, so changes made to the list by the caller alter this theme's list
     * and affect getImage(index).
     */
    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public String getMessage_of_the_day() {
        return message_of_the_day;
    }

    public void setMessage_of_the_day(String message_of_the_day) {
        this.message_of_the_day = message_of_the_day;
    }
}
