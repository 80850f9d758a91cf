/*
 * Holds one theme's display settings: colours, images and copy text, per-screen background values,
 * a layout number and grouping ids. Gson fills each field from the key in its @SerializedName.
 * Each field has its own getter and setter, and no method ties one field to another.
 */
package com.valnotix.adr.service.apimodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class apiTheme {

  /*
  agenda_bg
  background_image
  whatsnew_bg
  library_bg
  settings_bg
  group_id
  category_id
  copy
  image
  logo
  color
  platform
  layout_view
  theme_id
  copy_heading
  account_id
  ipad_iphone_view
  images
  message_of_the_day  */

  @SerializedName("account_id")
  private Integer account_id;
  /**
   * The text fields are kept exactly as sent; a key missing from the JSON leaves its field null.
   */
  @SerializedName("background_image")
  private String background_image;
  @SerializedName("color")
  private String color;
  @SerializedName("copy")
  private String copy;
  @SerializedName("image")
  private String image;
  @SerializedName("logo")
  private String logo;
  @SerializedName("copy_heading")
  private String copy_heading;
  @SerializedName("ipad_iphone_view")
  private String ipad_iphone_view;
  /**
   * theme_id is a String while the other ids are Integer, so comparing it with them needs a
   * conversion first.
   */
  @SerializedName("theme_id")
  private String theme_id;
  @SerializedName("message_of_the_day")
  private String message_of_the_day;
  /**
   * group_id, category_id, account_id and layout_view are boxed Integer, so a missing key gives
   * null; unboxing it, as in int g = theme.getGroup_id(), then throws NullPointerException.
   */
  @SerializedName("group_id")
  private Integer group_id;
  @SerializedName("category_id")
  private Integer category_id;

  /**
   * Each *_bg field holds one screen's background value as a String; its format is not checked
   * here.
   */
  @SerializedName("agenda_bg")
  private String agenda_bg;

  @SerializedName("library_bg")
  private String library_bg;

    @SerializedName("whatsnew_bg")
    private String whatsnew_bg;

    /**
     * followup_bg is read and written through getFollowup_b and setFollowup_b, so a search for
     * getFollowup_bg finds nothing.
     */
    @SerializedName("followup_bg")
    private String followup_bg;

    @SerializedName("settings_bg")
    private String settings_bg;

    /**
     * layout_view is parsed as a number, unlike ipad_iphone_view, which stays text.
     */
    @SerializedName("layout_view")
    private Integer layout_view;

    @SerializedName("platform")
    private String platform;

    /**
     * secondary_color and tertiary_color sit beside color, are parsed the same way, and are each
     * null when absent.
     */
    @SerializedName("secondary_color")
    private String secondary_color;

    @SerializedName("tertiary_color")
    private String tertiary_color;

    /**
     * Image list from a JSON array of strings: null when the key is absent, empty when the array
     * is empty.
     */
    @SerializedName("images")
    private ArrayList<String> images;



    public String getSecondary_color() {
      return secondary_color;
    }

    public void setSecondary_color(String secondary_color) {
      this.secondary_color = secondary_color;
    }

    public String getTertiary_color() {
      return tertiary_color;
    }

    public void setTertiary_color(String tertiary_color) {
      this.tertiary_color = tertiary_color;
    }

    public String getPlatform() {
      return platform;
    }

    public void setPlatform(String platform) {
      this.platform = platform;
    }

    public Integer getLayout_view() {
      return layout_view;
    }

    public void setLayout_view(Integer layout_view) {
      this.layout_view = layout_view;
    }

    public String getAgenda_bg() {
    return agenda_bg;
  }

    public void setAgenda_bg(String agenda_bg) {
    this.agenda_bg = agenda_bg;
  }

    /**
     * Returns the value parsed from the "followup_bg" key.
     */
    public String getFollowup_b() {
    return followup_bg;
  }

    public void setFollowup_b(String followup_bg) {
    this.followup_bg = followup_bg;
  }

    public String getWhatsnew_bg() {
      return whatsnew_bg;
    }

    public void setWhatsnew_bg(String whatsnew_bg) {
      this.whatsnew_bg = whatsnew_bg;
    }

  public String getLibrary_bg() {
    return library_bg;
  }

  public void setLibrary_bg(String library_bg) {
    this.library_bg = library_bg;
  }

    public String getSettings_bg() {
      return settings_bg;
    }

    public void setSettings_bg(String settings_bg) {
      this.settings_bg = settings_bg;
    }

  public Integer getGroup_id() {
    return group_id;
  }

  public void setGroup_id(Integer group_id) {
    this.group_id = group_id;
  }

  public Integer getCategory_id() {
    return category_id;
  }

  public void setCategory_id(Integer category_id) {
    this.category_id = category_id;
  }

  public String getCopy() {
    return copy;
  }

  public void setCopy(String copy) {
    this.copy = copy;
  }

  public String getImage() {
    return image;
  }

  public void setImage(String image) {
    this.image = image;
  }

  public String getLogo() {
    return logo;
  }

  public void setLogo(String logo) {
    this.logo = logo;
  }

  public String getColor() {
    return color;
  }

  public void setColor(String color) {
    this.color = color;
  }

  public String getBackground_image() {
    return background_image;
  }

  public void setBackground_image(String background_image) {
    this.background_image = background_image;
  }

  public String getCopy_heading() {
    return copy_heading;
  }

  public void setCopy_heading(String copy_heading) { this.copy_heading = copy_heading; }

  public Integer getAccount_id() {
    return account_id;
  }

  public void setAccount_id(Integer account_id) { this.account_id = account_id; }

  public String getIpad_iphone_view() {
    return ipad_iphone_view;
  }

  public void setIpad_iphone_view(String ipad_iphone_view) { this.ipad_iphone_view = ipad_iphone_view; }

  public String getTheme_id() {
    return theme_id;
  }

  public void setTheme_id(String theme_id) { this.theme_id = theme_id; }

  /**
   * Returns the stored list itself, so adding to it changes the theme.
   */
  public ArrayList<String> getImages() {
    return images;
  }

  public void setImages(ArrayList<String> images) {  this.images = images; }

  public String getMessage_of_the_day() {
    return message_of_the_day;
  }

  public void setMessage_of_the_day(String message_of_the_day) { this.message_of_the_day = message_of_the_day; }


}
