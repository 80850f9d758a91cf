/*
 * Holds one category row of a tree linked by parent_id, plus selection, download and size
 * bookkeeping. getSize uses an in-memory flag so that the first read after a selection change
 * reports 0. refreshSelectedSize walks the subcategories DatabaseManager returns, merges the
 * media-size maps of every selected one, sums them into selectedSize and saves the category.
 */
package com.valnotix.adr.db.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.valnotix.adr.db.DatabaseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Category {

    /**
     * Declared with id = true, so the id is supplied by the caller and not generated on insert.
     */
    @DatabaseField(id = true)
    private Integer id;

    @DatabaseField
    private Integer parent_id;

    @DatabaseField
    private String name;

    @DatabaseField
    private String description;

    @DatabaseField
    private String thumb;

    @DatabaseField
    private Integer thumb_bytes;

    @DatabaseField
    private Integer sort;

    @DatabaseField
    private Integer group_id;

    @DatabaseField
    private String view;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private FileRecord thumbFile;

    @DatabaseField
    private Long size;

    @DatabaseField
    private Long selectedSize;

    @DatabaseField
    private boolean hidden;

    @DatabaseField
    private String vptString;

    @DatabaseField
    private String vptUrl;

    /**
     * Indexed because selection is a lookup criterion. Boxed Boolean: a stored null unboxes with
     * an exception in refreshSelectedSize.
     */
    @DatabaseField(index = true)
    private Boolean userSelectedCategory = false;

    @DatabaseField
    private Boolean featured = false;

    /**
     * Serialized as one blob. Because refreshSelectedSize merges these maps by key, an entry whose
     * key appears in several selected categories is counted once.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private HashMap<Integer, Long> mediaSizeHashMap;

    @DatabaseField
    private boolean isDownloading;

    @DatabaseField
    private Boolean followUp;

    // RESET SIZE IS WHEN WE SELECT OR UNSELECT A CATEGORY, THIS WILL FORCE THE SIZE TO BE 0 SO WE CAN REDO CALCULATION
    private boolean resetSize = false;

    @DatabaseField
    private String vpt;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getParent_id() {
        return parent_id;
    }

    public void setParent_id(Integer parent_id) {
        this.parent_id = parent_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public Integer getThumb_bytes() {
        return thumb_bytes;
    }

    public void setThumb_bytes(Integer thumb_bytes) {
        this.thumb_bytes = thumb_bytes;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Integer getGroup_id() {
        return group_id;
    }

    public void setGroup_id(Integer group_id) {
        this.group_id = group_id;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public FileRecord getThumbFile() {
        return thumbFile;
    }

    public void setThumbFile(FileRecord thumbFile) {
        this.thumbFile = thumbFile;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getVptString() {
        return vptString;
    }

    public void setVptString(String vptString) {
        this.vptString = vptString;
    }

    public String getVptUrl() {
        return vptUrl;
    }

    public void setVptUrl(String vptUrl) {
        this.vptUrl = vptUrl;
    }

    public Boolean getUserSelectedCategory() {
        return userSelectedCategory;
    }

    public void setUserSelectedCategory(Boolean userSelectedCategory) {
        this.userSelectedCategory = userSelectedCategory;
        // Raises the one-shot flag so that the next getSize reports 0.
        resetSize = true;
    }

    public Long getSize() {
        // The flag is consumed by the read. For example, with size 500, a call right after
        // setUserSelectedCategory returns 0 and later calls return 500. A null size also returns 0
        // and clears the flag.
        if (size != null && !resetSize) {
            return size;
        }
        resetSize = false;
        return 0L;
    }

    public Long getSelectedSize() {
        // A null selectedSize reads as 0.
        return selectedSize == null ? 0 : selectedSize;
    }

    /**
     * With enableUpdate true, each subcategory first recomputes and saves its own total, so one
     * call refreshes the whole returned set. With false, only this category's selectedSize is
     * recomputed.
     */
    public void refreshSelectedSize(boolean enableUpdate) {
        List<Category> categoryArray = new ArrayList<>();
        // getAllSubCategories fills the list passed in rather than returning one.
        DatabaseManager.getInstance().getAllSubCategories(getId(), categoryArray);

        HashMap<Integer, Long> returnHashMap = new HashMap<>();
        // This category's own media counts only while it is itself selected.
        if (getUserSelectedCategory()) {
            returnHashMap.putAll(getMediaSizeHashMap());
        }

        for (Category category : categoryArray) {
            if (category.getUserSelectedCategory()) {
                // putAll lets a later map overwrite an equal key. Example: own {1:100, 2:50} plus
                // a selected child {2:50, 3:25} gives {1:100, 2:50, 3:25}, so a total of 175, not
                // 225.
                returnHashMap.putAll(category.getMediaSizeHashMap());
            }
            if (enableUpdate) {
                category.refreshSelectedSize(enableUpdate);
            }
        }

        long newSize = 0;
        for (HashMap.Entry<Integer, Long> entry : returnHashMap.entrySet()) {
            newSize += entry.getValue();
        }
        selectedSize = newSize;

        // Saves the new total immediately, so each call writes to the database even when the value
        // is unchanged.
        DatabaseManager.getInstance().updateCategory(this);
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Boolean getFeatured() {
        return featured;
    }

    public void setFeatured(Boolean featured) {
        this.featured = featured;
    }

    public void setIsDownloading(boolean isDownloading) {
        this.isDownloading = isDownloading;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public Boolean getFollowUp() {
        return followUp;
    }

    public void setFollowUp(Boolean followUp) {
        this.followUp = followUp;
    }

    public HashMap<Integer, Long> getMediaSizeHashMap() {
        // A null map yields a new empty map that is not stored back, so entries added to it are
        // lost unless it is passed to setMediaSizeHashMap.
        return mediaSizeHashMap == null ? new HashMap<Integer, Long>() : mediaSizeHashMap;
    }

    public void setMediaSizeHashMap(HashMap<Integer, Long> mediaSizeHashMap) {
        this.mediaSizeHashMap = mediaSizeHashMap;
    }

    public String getVpt() {
        return vpt;
    }

    public void setVpt(String vpt) {
        this.vpt = vpt;
    }
}
