package com.valnotix.adr.db.models;

import com.google.gson.annotations.SerializedName;

/**
 * Id of a tag as listed in a media item's tag_objects; not a table.
 */
public class TagIDObject {

    @SerializedName("id")
    private Integer id;

    public Integer getId() {
        return id;
    }
}
