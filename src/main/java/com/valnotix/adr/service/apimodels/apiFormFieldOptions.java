/*
 * Describes one option of a convention form field as Gson reads it. It links the option to its
 * field and its convention, and optionally to a parent field and a parent option. Every value, ids
 * and sort included, is a String, and the accessors neither convert nor check them. The fields are
 * also public, so code can read or write them without the getters.
 */
package com.valnotix.adr.service.apimodels;

import com.google.gson.annotations.SerializedName;

public class apiFormFieldOptions {

    @SerializedName("name")
    public String name;

    @SerializedName("badge_key")
    public String badge_key;

    /**
     * required is text as well, so a check must compare strings and handle null when the key is
     * absent.
     */
    @SerializedName("required")
    public String required;

    @SerializedName("lead_capture_convention_id")
    public String lead_capture_convention_id;

    @SerializedName("parent_formfield_option_id")
    public String parent_formfield_option_id;

    /**
     * A String sort orders by text when compared directly, so "10" comes before "9"; it must be
     * parsed to a number wherever numeric order is needed.
     */
    @SerializedName("sort")
    public String sort;

    @SerializedName("formfield_id")
    public String formfield_id;

    @SerializedName("option_id")
    public String option_id;

    @SerializedName("parent_formfield_id")
    public String parent_formfield_id;

    public String getOption_id() {
        return option_id;
    }

    public void setOption_id(String option_id) {
        this.option_id = option_id;
    }

    public String getFormfield_id() {
        return formfield_id;
    }

    public void setFormfield_id(String formfield_id) {
        this.formfield_id = formfield_id;
    }

    public String getLead_capture_convention_id() {
        return lead_capture_convention_id;
    }

    public void setLead_capture_convention_id(String lead_capture_convention_id) {
        this.lead_capture_convention_id = lead_capture_convention_id;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getRequired() {
        return required;
    }

    public void setRequired(String required) {
        this.required = required;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBadge_key() {
        return badge_key;
    }

    public void setBadge_key(String badge_key) {
        this.badge_key = badge_key;
    }

    public String getParent_formfield_id() {
        return parent_formfield_id;
    }

    public void setParent_formfield_id(String parent_formfield_id) {
        this.parent_formfield_id = parent_formfield_id;
    }

    public String getParent_formfield_option_id() {
        return parent_formfield_option_id;
    }

    public void setParent_formfield_option_id(String parent_formfield_option_id) {
        this.parent_formfield_option_id = parent_formfield_option_id;
    }

}
