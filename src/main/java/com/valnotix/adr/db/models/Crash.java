package com.valnotix.adr.db.models;

import com.j256.ormlite.field.DatabaseField;

/**
 * A crash report kept until it is sent.
 */
public class Crash {

    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
