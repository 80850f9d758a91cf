/*
 * Maps one form-field row for ORMLite, linked to its Convention through a foreign key; every
 * member is a plain accessor except isDependent, which derives from parent_formfield_id whether
 * the field has a parent field.
 */
package com.valnotix.adr.db.models;

import com.j256.ormlite.field.DatabaseField;

public class LeadField {

    @DatabaseField(generatedId = true)
    private int id;

    /**
     * sort and scan_string_index are Integer wrappers, so they come back null when unset; unboxing
     * them, for instance when sorting by sort, throws NullPointerException.
     */
    @DatabaseField
    private Integer sort;

    @DatabaseField
    private String formfield_id;

    @DatabaseField
    private String lead_capture_convention_id;

    @DatabaseField
    private String parent_formfield_id;

    @DatabaseField
    private Integer scan_string_index;

    @DatabaseField
    private String name;

    @DatabaseField
    private String controltype;

    /**
     * Only the Convention's id is stored in this column; by ORMLite default a queried LeadField
     * holds a Convention with just its id filled in, so refresh it through the Convention DAO
     * before reading its other fields.
     */
    @DatabaseField(foreign=true)
    private Convention convention;

    @DatabaseField
    private boolean required;

    @DatabaseField
    private String defaultValue;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Convention getConvention() {
        return convention;
    }

    public void setConvention(Convention convention) {
        this.convention = convention;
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

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getScan_string_index() {
        return scan_string_index;
    }

    public void setScan_string_index(Integer scan_string_index) {
        this.scan_string_index = scan_string_index;
    }

    public String getControltype() {
        return controltype;
    }

    public void setControltype(String controltype) {
        this.controltype = controltype;
    }

    public String getParent_formfield_id() {
        return parent_formfield_id;
    }

    public void setParent_formfield_id(String parent_formfield_id) {
        this.parent_formfield_id = parent_formfield_id;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    /**
     * A parent id of exactly "0" marks a top-level field: "0" gives false and "17" gives true. The
     * comparison is on the string, so "00" or "" count as dependent, and a null parent id throws
     * NullPointerException.
     */
    public boolean isDependent() {
        return !this.parent_formfield_id.equals("0");
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
