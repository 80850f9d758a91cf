/*
 * Describes one content category as Gson reads it from JSON, including its parent, group, sort
 * order, thumbnail and two fields typed only as Object. Most members are plain accessors. getVpt
 * is the one that converts: it turns whatever object Gson built into a string. A separate map
 * collects extra name-value pairs that callers set one at a time.
 */
package com.valnotix.adr.service.apimodels;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class apiCategory {

    @SerializedName("id")
    private Integer id;

    @SerializedName("parent_id")
    private Integer parent_id;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    @SerializedName("thumb")
    private String thumb;

    @SerializedName("thumb_bytes")
    private Integer thumb_bytes;

    @SerializedName("sort")
    private Integer sort;

    @SerializedName("group_id")
    private Integer group_id;

    @SerializedName("view")
    private String view;

    /**
     * Typed Object, so Gson keeps whatever JSON shape arrives. With default settings, an array
     * becomes a list, an object becomes a map, and a number becomes a Double.
     */
    @SerializedName("languages")
    private Object languages;

    @SerializedName("hidden")
    private String hidden;

    @SerializedName("app_key")
    private String app_key;

    @SerializedName("vpt")
    private Object vpt;

    private Long size;

    private Integer featured;

    /**
     * Never reassigned. setAdditionalProperties adds one entry or replaces the value under an
     * existing name, and the getter hands out this same map, so a caller's changes land here.
     */
    private final Map<String, Object> additionalProperties = new HashMap<String, Object>();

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

    public Object getLanguages() {
        return languages;
    }

    public void setLanguages(Object languages) {
        this.languages = languages;
    }

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperties(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public String getVpt() {
        // Returns the text form of vpt, or null when vpt is null. Under Gson's default number
        // handling, a JSON 3 reads as a Double, so this returns "3.0" rather than "3"; a JSON
        // object gives the map's text, such as {a=1.0}.
        if(vpt == null) {
            return null;
        } else {
            return vpt.toString();
        }
    }

    public Object getVptObject() {
        // Gives the raw object to callers that need its structure rather than its text.
        return vpt;
    }

    public void setVpt(Object vpt) {this.vpt = vpt;}

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Integer getFeatured() {
        return featured;
    }

    public void setFeatured(Integer featured) {
        this.featured = featured;
    }
}
