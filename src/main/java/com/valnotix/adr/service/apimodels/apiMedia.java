/*
 * Gson model of one media item as the server lists it. Gson fills each field from its serialized
 * name and the getters return the values unchanged. Every field is a boxed or reference type, so
 * any key missing from the JSON reads back as null, including thumb, thumb_bytes and
 * available_offline.
 */
package com.valnotix.adr.service.apimodels;

import com.google.gson.annotations.SerializedName;
import com.valnotix.adr.db.models.TagIDObject;
import java.util.List;

/**
 * Gson model of a media item from media/list.
 */
public class apiMedia {

    @SerializedName("id")
    private Integer id;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("link")
    private String link;

    @SerializedName("download")
    private String download;

    @SerializedName("view")
    private String view;

    @SerializedName("website")
    private String website;

    @SerializedName("to")
    private String to;

    @SerializedName("subject")
    private String subject;

    /** True when a thumbnail exists at path/thumb/key.jpg. */
    @SerializedName("thumb")
    private Boolean thumb;

    @SerializedName("thumb_bytes")
    private Integer thumb_bytes;

    /** 1 means available offline. */
    @SerializedName("available_offline")
    private Integer available_offline;

    /**
     * Nested file object parsed into apiFile; null when the item's JSON has no file key.
     */
    @SerializedName("file")
    private apiFile file;

    /**
     * Null, not an empty list, when the JSON has no categories key, so callers must check before
     * iterating.
     */
    @SerializedName("categories")
    private List<apiMediaCategory> categories;

    /**
     * Holds only the tag ids, each parsed into a TagIDObject, not full tags.
     */
    @SerializedName("tag_objects")
    private List<TagIDObject> tag_objects;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public String getDownload() {
        return download;
    }

    public String getView() {
        return view;
    }

    public String getWebsite() {
        return website;
    }

    public String getTo() {
        return to;
    }

    public String getSubject() {
        return subject;
    }

    /**
     * Returns the boxed value; unboxing a missing thumb into a boolean throws
     * NullPointerException.
     */
    public Boolean getThumb() {
        return thumb;
    }

    public Integer getThumb_bytes() {
        return thumb_bytes;
    }

    /**
     * Boxed as well, so comparing it with 1 by unboxing fails when the key is missing; compare
     * with equals or check for null first.
     */
    public Integer getAvailable_offline() {
        return available_offline;
    }

    public apiFile getFile() {
        return file;
    }

    public List<apiMediaCategory> getCategories() {
        return categories;
    }

    public List<TagIDObject> getTag_objects() {
        return tag_objects;
    }
}
