/*
 * Maps one convention row for ORMLite: each @DatabaseField member becomes a column, and the three
 * @ForeignCollectionField members expose the child rows whose foreign field points back to this
 * convention, as LeadField and LeadFieldOption do through their convention member. The class holds
 * no logic; every method reads or replaces one field, so any rule about how flags, scan settings
 * or email values are used lives in the callers.
 */
package com.valnotix.adr.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class Convention {
    /**
     * The generated id stays null on a Convention built in code until ORMLite inserts it and
     * writes the new key back; LeadField and LeadFieldOption rows store this key in their
     * convention column, so the parent needs its id before they are written.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
    /**
     * Text identifier kept alongside the numeric local key id; LeadField and LeadFieldOption carry
     * their own lead_capture_convention_id text, and nothing here ties the two values together.
     */
    @DatabaseField
    private String convention_id;
    @DatabaseField
    private String account_id;
    /**
     * Flags use the Boolean wrapper, so a getter returns null when the column is empty and
     * unboxing it into a boolean throws NullPointerException; check for null or compare against
     * Boolean.TRUE.
     */
    @DatabaseField
    private Boolean badge_mapping_enabled;
    @DatabaseField
    private Boolean is_api;
    @DatabaseField
    private String convention_password;
    @DatabaseField
    private String convention_permission_type;
    @DatabaseField
    private Date convention_start_date;
    @DatabaseField
    private Date convention_end_date;
    @DatabaseField
    private String convention_name;
    @DatabaseField
    private Boolean is_active;
    @DatabaseField
    private Boolean is_selected;
    @DatabaseField
    private String provider_id;
    @DatabaseField
    private String convention_scanstring;
    @DatabaseField
    private String convention_scanstring_delimiter;
    @DatabaseField
    private String barcode_type;
    @DatabaseField
    private String followup_email_from;
    @DatabaseField
    private String followup_email_subject;
    @DatabaseField
    private String email_template;
    /**
     * Unlike the Boolean flags, connect_enabled is a primitive int, so it reads 0 rather than null
     * when never set, and no range of values is enforced here.
     */
    @DatabaseField
    private int connect_enabled;
    @DatabaseField
    private String consent_message;
    @DatabaseField
    private Boolean postBarCode;



    public String getConsent_message() {
        return consent_message;
    }

    public void setConsent_message(String consent_message) {
        this.consent_message = consent_message;
    }

    /**
     * Foreign collections start as empty lists, so a Convention created in code and never read
     * back returns an empty collection instead of null; after a query ORMLite assigns its own
     * collection of the matching child rows in place of the list.
     */
    @ForeignCollectionField
    private Collection<ConventionUser> users = new ArrayList<>();

    @ForeignCollectionField
    private Collection<LeadField> leadFields = new ArrayList<>();

    @ForeignCollectionField
    private Collection<LeadFieldOption> leadFieldOptions = new ArrayList<>();

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(String convention_id) {
        this.convention_id = convention_id;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public Boolean getBadge_mapping_enabled() {
        return badge_mapping_enabled;
    }

    public void setBadge_mapping_enabled(Boolean badge_mapping_enabled) {
        this.badge_mapping_enabled = badge_mapping_enabled;
    }

    public Boolean getIs_api() {
        return is_api;
    }

    public void setIs_api(Boolean is_api) {
        this.is_api = is_api;
    }

    public String getConvention_password() {
        return convention_password;
    }

    public void setConvention_password(String convention_password) {
        this.convention_password = convention_password;
    }

    public String getConvention_permission_type() {
        return convention_permission_type;
    }

    public void setConvention_permission_type(String convention_permission_type) {
        this.convention_permission_type = convention_permission_type;
    }

    public Date getConvention_start_date() {
        return convention_start_date;
    }

    public void setConvention_start_date(Date convention_start_date) {
        this.convention_start_date = convention_start_date;
    }

    public Date getConvention_end_date() {
        return convention_end_date;
    }

    public void setConvention_end_date(Date convention_end_date) {
        this.convention_end_date = convention_end_date;
    }

    public String getConvention_name() {
        return convention_name;
    }

    public void setConvention_name(String convention_name) {
        this.convention_name = convention_name;
    }

    public Boolean getIs_active() {
        return is_active;
    }

    public void setIs_active(Boolean is_active) {
        this.is_active = is_active;
    }

    /**
     * Replaces the collection reference outright rather than adding to it; getLeadFields then
     * returns this exact object, and nothing here copies it or writes its items to the database.
     */
    public void setLeadFields(Collection<LeadField> leadFields) {
        this.leadFields = leadFields;
    }

    public Boolean getIs_selected() {
        return is_selected;
    }

    public void setIs_selected(Boolean is_selected) {
        this.is_selected = is_selected;
    }

    /**
     * Returns the live collection, not a copy, so changes made through it are seen by every other
     * holder of this Convention.
     */
    public Collection<LeadField> getLeadFields() {
        return leadFields;
    }

    public Collection<LeadFieldOption> getLeadFieldOptions() {
        return leadFieldOptions;
    }

    public void setLeadFieldOptions(Collection<LeadFieldOption> leadFieldOptions) {
        this.leadFieldOptions = leadFieldOptions;
    }

    public String getConvention_scanstring_delimiter() {
        return convention_scanstring_delimiter;
    }

    public void setConvention_scanstring_delimiter(String convention_scanstring_delimiter) {
        this.convention_scanstring_delimiter = convention_scanstring_delimiter;
    }

    public String getBarcode_type() {
        return barcode_type;
    }

    public void setBarcode_type(String barcode_type) {
        this.barcode_type = barcode_type;
    }

    public String getProvider_id() {
        return provider_id;
    }

    public void setProvider_id(String provider_id) {
        this.provider_id = provider_id;
    }

    public Collection<ConventionUser> getUsers() {
        return users;
    }

    public void setUsers(Collection<ConventionUser> users) {
        this.users = users;
    }

    public String getConvention_scanstring() {
        return convention_scanstring;
    }

    public void setConvention_scanstring(String convention_scanstring) {
        this.convention_scanstring = convention_scanstring;
    }

    public String getEmail_template() {
        return email_template;
    }

    public void setEmail_template(String email_template) {
        this.email_template = email_template;
    }

    public String getFollowup_email_from() {
        return followup_email_from;
    }

    public void setFollowup_email_from(String followup_email_from) {
        this.followup_email_from = followup_email_from;
    }

    public String getFollowup_email_subject() {
        return followup_email_subject;
    }

    public void setFollowup_email_subject(String followup_email_subject) {
        this.followup_email_subject = followup_email_subject;
    }

    public int getConnect_enabled() {
        return connect_enabled;
    }

    public void setConnect_enabled(int connect_enabled) {
        this.connect_enabled = connect_enabled;
    }

    public Boolean getPostBarCode() {
        return postBarCode;
    }

    public void setPostBarCode(Boolean postBarCode) {
        this.postBarCode = postBarCode;
    }
}
