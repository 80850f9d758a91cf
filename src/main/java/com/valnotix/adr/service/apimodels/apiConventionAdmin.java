package com.valnotix.adr.service.apimodels;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a user of a convention.
 */
public class apiConventionAdmin {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    /** "1" for an admin. */
    @SerializedName("is_admin")
    private String is_admin;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIs_admin() {
        return is_admin;
    }
}
