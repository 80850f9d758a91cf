/*
 * A key/value pair stored as an ORMLite table row, with a database-generated id and an optional
 * Media id; only the value can be read back through a method.
 */
package com.valnotix.adr.models;

import com.j256.ormlite.field.DatabaseField;
import com.valnotix.adr.db.models.Media;

/**
 * Model representation of event data from an Android Bundle
 */
public class BundleItem {
    public BundleItem(){
    }
    public BundleItem(String key, String value) { this.key = key; this.value = value; }

    /**
     * mediaId stays null when media is null.
     */
    public BundleItem(String key, String value, Media media) { this.key = key; this.value = value;
        if (media != null) {this.mediaId = media.getId(); }
    }

    @DatabaseField(generatedId = true)
    Long id;

    @DatabaseField
    private String key;

    @DatabaseField
    private String value;

    @DatabaseField
    private Integer mediaId;

    public String getValue(){ return value; }
}
