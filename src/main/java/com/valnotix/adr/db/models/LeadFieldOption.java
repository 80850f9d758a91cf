/*
 * Maps one selectable option of a form field for ORMLite, linked to its Convention through a
 * foreign key. Identity and ordering use different fields: equals and hashCode look only at
 * option_id, while compareTo orders by parent_formfield_id.
 */
package com.valnotix.adr.db.models;

import com.j256.ormlite.field.DatabaseField;

public class LeadFieldOption implements Comparable<LeadFieldOption> {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private Integer sort;

    @DatabaseField
    private String formfield_id;

    @DatabaseField
    private String lead_capture_convention_id;

    @DatabaseField
    private String parent_formfield_id;

    @DatabaseField
    private String name;

    @DatabaseField
    private String parent_formfield_option_id;

    @DatabaseField
    private String option_id;

    @DatabaseField
    private String badge_key;

    /**
     * Stores only the Convention's id; a queried option holds a Convention with just its id filled
     * in until refreshed.
     */
    @DatabaseField(foreign=true)
    private Convention convention;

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

    public String getOption_id() {
        return option_id;
    }

    public void setOption_id(String option_id) {
        this.option_id = option_id;
    }

    public String getBadge_key() {
        return badge_key;
    }

    public void setBadge_key(String badge_key) {
        this.badge_key = badge_key;
    }

    /**
     * Returns the name field as is, so an option without a name yields null from toString.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Two options are equal when their option_id strings match, whatever their names, sort or
     * convention; two options with null option_id are equal too, so a HashSet keeps only one of
     * them.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LeadFieldOption)) return false;
        String otherOptionId = ((LeadFieldOption) o).getOption_id();
        return otherOptionId == null ? getOption_id() == null : otherOptionId.equals(getOption_id());
    }

    /**
     * Kept in step with equals: hashes option_id alone and uses 0 for null, so equal options
     * always share a hash.
     */
    @Override
    public int hashCode() {
        String optionId = getOption_id();
        return optionId == null ? 0 : optionId.hashCode();
    }

    /**
     * Orders by parent_formfield_id text, so options group by parent field, with "10" sorting
     * before "9" because strings are compared; options under one parent compare as 0, so a TreeSet
     * keeps one per parent. A null parent id on either side throws NullPointerException.
     */
    @Override
    public int compareTo(LeadFieldOption another) {
        return this.parent_formfield_id.compareTo(another.parent_formfield_id);
    }
}
