package com.valnotix.adr.service.apimodels;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a region of a user.
 */
public class apiRegion {

    @SerializedName("id")
    private Integer id;

    @SerializedName("name")
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
