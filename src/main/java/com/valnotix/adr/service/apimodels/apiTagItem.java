/*
 * Holds one tag as Gson fills it; a field with no matching JSON key stays null.
 */
package com.valnotix.adr.service.apimodels;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * Gson model of a tag from the tags endpoint.
 */
public class apiTagItem {

    @SerializedName("id")
    private Integer id;

    @SerializedName("name")
    private String name;

    @SerializedName("type")
    private String type;

    @SerializedName("color")
    private String color;

    /** Sent as a list, possibly empty. */
    @SerializedName("aliases")
    private ArrayList<String> aliases;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getColor() {
        return color;
    }

    /**
     * Returns the deserialized list itself, so changes made through it alter this tag; null when
     * the reply had no aliases key.
     */
    public ArrayList<String> getAliases() {
        return aliases;
    }
}
