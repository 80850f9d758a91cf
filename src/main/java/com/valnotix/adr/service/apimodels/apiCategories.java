/*
 * Wraps the categories object of a JSON response as a map from string key to full category record;
 * the map is null if the key is missing.
 */
package com.valnotix.adr.service.apimodels;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class apiCategories {

    @SerializedName("categories")
    private Map<String,apiCategory> categories;

    public Map<String,apiCategory> getCategories() {
        return categories;
    }

    public void setCategories(Map<String,apiCategory> categories) {
        this.categories = categories;
    }


}
