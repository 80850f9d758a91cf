/*
 * ORMLite row holding one label text for one language. The language link stores only that language
 * row's id.
 */
package com.valnotix.adr.db.models;

import com.j256.ormlite.field.DatabaseField;

/**
 * A label text of a language, looked up by key.
 */
public class Label {

    @DatabaseField(generatedId = true)
    private Integer id;

    /**
     * Not declared unique, so the same key can appear once for each language, told apart by the
     * language column.
     */
    @DatabaseField
    private String key;

    @DatabaseField
    private String value;

    @DatabaseField(foreign = true)
    private Language language;

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
