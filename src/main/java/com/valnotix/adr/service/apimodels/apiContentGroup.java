/*
 * Models one content group as Gson reads it, with its theme, thumbnail, revision and territory
 * placement. Getters and setters hand values through unchanged. The additionalProperties map has
 * no setter of its own and is filled one entry at a time through setAdditionalProperties.
 */
package com.valnotix.adr.service.apimodels;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class apiContentGroup {

    @SerializedName("id")
    private Integer id;

    @SerializedName("name")
    private String name;

    /**
     * A boxed Long, so a missing size reads as null, unlike revision_id below.
     */
    @SerializedName("size")
    private Long size;

    @SerializedName("theme")
    private apiTheme theme;

    @SerializedName("thumbnail")
    private String thumbnail;

    /**
     * A primitive long, so a group whose JSON lacks revision_id reads as 0 rather than null, and
     * that 0 cannot be told apart from a real revision 0.
     */
    @SerializedName("revision_id")
    private long revision_id;

    @SerializedName("territory_name")
    private String territory_name;

    @SerializedName("territory_sort")
    private Integer territory_sort;

    /**
     * territory_sort and order_in_territory are boxed, so either can be null and must be checked
     * before it is unboxed for sorting.
     */
    @SerializedName("order_in_territory")
    private Integer order_in_territory;

    @SerializedName("internal")
    private Integer internal;

    /**
     * Starts as an empty map and is bound to a JSON key of its own. The getter returns this live
     * map, so a caller's edits change the group itself.
     */
    @SerializedName("additionalProperties")
    private final Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperties(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public apiTheme getTheme() {
        return theme;
    }

    public void setTheme(apiTheme theme) {
        this.theme = theme;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public long getRevision_id() {
        return revision_id;
    }

    public void setRevision_id(long revision_id) {
        this.revision_id = revision_id;
    }

    public String getTerritory_name() {
        return territory_name;
    }

    public void setTerritory_name(String territory_name) {
        this.territory_name = territory_name;
    }

    public Integer getTerritory_sort() {
        return territory_sort;
    }

    public void setTerritory_sort(Integer territory_sort) {
        this.territory_sort = territory_sort;
    }

    public Integer getOrder_in_territory() {
        return order_in_territory;
    }

    public void setOrder_in_territory(Integer order_in_territory) {
        this.order_in_territory = order_in_territory;
    }

    public Integer getInternal() {
        return internal;
    }

    public void setInternal(Integer internal) {
        this.internal = internal;
    }
}
