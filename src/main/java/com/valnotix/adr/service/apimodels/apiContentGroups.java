/*
 * Wraps the groups object of a response as a map from string key to content group; the map is null
 * if groups is absent.
 */
package com.valnotix.adr.service.apimodels;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class apiContentGroups {

    @SerializedName("groups")
    private Map<String,apiContentGroup> groups;

    public Map<String,apiContentGroup> getGroups() {
        return groups;
    }

    public void setGroups(Map<String,apiContentGroup> groups) {
        this.groups = groups;
    }

}
