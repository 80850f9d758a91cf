/*
 * A compact category record read from short JSON keys, with getters that expose the values under
 * the fuller names apiCategory uses, such as getParent_id for pi and getName for n. The class has
 * no setters, so its values come only from deserialization, and each stays null when its key is
 * absent.
 */
package com.valnotix.adr.service.apimodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class apiCategoryLite {

    @SerializedName("s")
    private Integer s; // sort

    @SerializedName("pi")
    private Integer pi; // parent id

    @SerializedName("n")
    private String n; //name

    @SerializedName("g")
    private Integer g;

    @SerializedName("f")
    private Integer f;

    @SerializedName("id")
    private Integer id;

    @SerializedName("m")
    private ArrayList<MediaLite> m;

    public Integer getParent_id() { return pi; }
    public Integer getFeatured() { return f; }
    public Integer getGroup_id() {
        return g;
    }
    public ArrayList<MediaLite> getLiteMedia() {
        return m;
    }
    public Integer getSort() {
        return s;
    }
    public Integer getId() { return id; }
    public String getName() { return n; }



}
