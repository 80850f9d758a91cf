/*
 * Describes one agenda as sent in JSON: its ids and flags, the category and media ids it holds,
 * their counts and their sort maps. Gson fills the fields through @SerializedName. The getters
 * hand back the stored arrays and maps themselves, not copies, so editing them edits the agenda.
 */
package com.valnotix.adr.service.apimodels;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class apiSharedAgenda {

  //account_id, group_id, guid, locked, name, agenda_id, author_id, categories, category_count, category_sort, created_on,deleted, local, media, media_count, media_sort, approved, group_id, shared
  @SerializedName("account_id")
  private String account_id;
  /**
   * Category ids from a JSON array of numbers; the array is null when the key is absent.
   */
  @SerializedName("categories")
  private int[] categories;
  @SerializedName("agenda_id")
  private String agenda_id;
  @SerializedName("group_id")
  private String group_id;
  @SerializedName("guid")
  private String guid;
  @SerializedName("locked")
  private String locked;
  @SerializedName("name")
  private String name;
  /**
   * Gson reads JSON object keys into Integer, so a key "12" becomes 12, and a non-numeric key
   * makes parsing fail with a JsonSyntaxException; media_sort below works the same way.
   */
  @SerializedName("category_sort")
  private HashMap<Integer,Integer> category_sort;
  @SerializedName("created_on")
  private String created_on;
  /**
   * shared, local and deleted are primitive booleans, so a missing key leaves false and absence
   * looks the same as false.
   */
  @SerializedName("shared")
  private boolean shared;
  @SerializedName("local")
  private boolean local;
  @SerializedName("deleted")
  private boolean deleted;
  @SerializedName("media")
  private int[] media;
  /**
   * Read as given, not computed from media.length; a missing key leaves 0, as it does for
   * category_count.
   */
  @SerializedName("media_count")
  private int media_count;
  @SerializedName("category_count")
  private int category_count;
  @SerializedName("media_sort")
  private HashMap<Integer,Integer> media_sort;
  /**
   * approved and locked are kept as strings, unlike the boolean flags above, so callers compare
   * their text.
   */
  @SerializedName("approved")
  private String approved;
  @SerializedName("author_id")
  private String author_id;

  public String getGroup_id() {
    return group_id;
  }

  /**
   * The argument, whatever its name, is stored as group_id.
   */
  public void setGroup_id(String agenda_name) {
    this.group_id = agenda_name;
  }

  public String getAccount_id() {
    return account_id;
  }

  public void setAccount_id(String account_id) {
    this.account_id = account_id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getApproved() {return approved;}

  public void setApproved(String approved) {this.approved = approved;}

  public String getLocked() {
    return locked;
  }

  public void setLocked(String locked) {
    this.locked = locked;
  }

  public String getAgenda_id() {
    return agenda_id;
  }

  public void setAgenda_id(String agenda_id) {
    this.agenda_id = agenda_id;
  }

  public String getCreated_on() {return created_on; }

  public void setCreated_on(String created_on) {this.created_on = created_on;}

  /**
   * Returns the stored array itself, so writing into it changes this agenda.
   */
  public int[] getCategories() {
    return categories;
  }

  public void setCategories(int[] categories) {
    this.categories = categories;
  }

  public boolean isShared() { return shared; }

  public void setShared(boolean shared) { this.shared = shared; }

  public int getMedia_count() {
    return media_count;
  }

  public void setMedia_count(int media_count) {
    this.media_count = media_count;
  }

  public HashMap<Integer, Integer> getCategory_sort() {
    return category_sort;
  }

  public void setCategory_sort(HashMap<Integer, Integer> category_sort) {
    this.category_sort = category_sort;
  }

  public int getCategory_count() {
    return category_count;
  }

  public void setCategory_count(int category_count) {
    this.category_count = category_count;
  }

  public int[] getMedia() {
    return media;
  }

  public void setMedia(int[] media) {
    this.media = media;
  }

  public HashMap<Integer, Integer> getMedia_sort() {
    return media_sort;
  }

  public void setMedia_sort(HashMap<Integer, Integer> media_sort) {
    this.media_sort = media_sort;
  }

  public String getGuid() {
    return guid;
  }

  public void setGuid(String guid) {
    this.guid = guid;
  }

  public boolean isLocal() {
    return local;
  }

  public void setLocal(boolean local) {
    this.local = local;
  }

  /**
   * Reports the value read from the JSON, which is false if the key was absent.
   */
  public boolean isDeleted() { return deleted; }

  public void setDeleted(boolean deleted) {  }
}
