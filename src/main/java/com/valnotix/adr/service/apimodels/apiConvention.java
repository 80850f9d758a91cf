/*
 * Carries one convention's settings as Gson reads them from JSON: identity, dates, access type,
 * scan-string values, follow-up email values, and its lists of users, form fields and form field
 * options. Most flags arrive as strings or numbers and are returned unconverted, so callers decide
 * what counts as on. Only getPostBarCode turns a value into a boolean. The three collections start
 * empty, so a response that omits them leaves empty collections rather than null.
 */
package com.valnotix.adr.service.apimodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class apiConvention {

    @SerializedName("convention_id")
    private String convention_id;

    @SerializedName("account_id")
    private String account_id;

    @SerializedName("convention_name")
    private String convention_name;

    /**
     * Dates are kept as the raw strings from the JSON. Nothing here parses or checks them, so any
     * comparison depends on their text format.
     */
    @SerializedName("convention_start_date")
    private String convention_start_date;

    @SerializedName("convention_end_date")
    private String convention_end_date;

    @SerializedName("convention_permission_type")
    private String convention_permission_type;

    @SerializedName("email_template")
    private String email_template;

    @SerializedName("convention_password")
    private String convention_password;

    /**
     * The delimiter and the scan string are plain strings passed through unchanged; nothing in
     * this class splits or validates them.
     */
    @SerializedName("convention_scanstring_delimiter")
    private String convention_scanstring_delimiter;

    /**
     * is_active, like is_api, is_admin and badge_mapping_enabled below, is a String. A check must
     * therefore compare text, and it must handle null from a missing key before calling equals on
     * the value.
     */
    @SerializedName("is_active")
    private String is_active;

    @SerializedName("convention_scanstring")
    private String convention_scanstring;

    @SerializedName("barcode_type")
    private String barcode_type;

    /**
     * Starts as an empty map, so a convention without users gives an empty map when Gson builds it
     * through the no-argument constructor. A JSON null, or a setter call with null, still leaves
     * it null.
     */
    @SerializedName("users")
    private Map<String,apiConventionAdmin> users = new HashMap<String, apiConventionAdmin>();

    /**
     * Both lists start empty on the same terms as users. The setters replace the list outright
     * rather than copying entries into it.
     */
    @SerializedName("form_fields")
    private List<apiFormFields> form_fields = new ArrayList<apiFormFields>();

    @SerializedName("form_field_options")
    private List<apiFormFieldOptions> form_field_options = new ArrayList<apiFormFieldOptions>();

    @SerializedName("is_api")
    private String is_api;

    @SerializedName("badge_mapping_enabled")
    private String badge_mapping_enabled;

    @SerializedName("provider_id")
    private String provider_id;

    @SerializedName("is_admin")
    private String is_admin;

    /**
     * Boxed, so a missing self_survey gives null. connect_enabled below is a primitive int and
     * gives 0 for a missing key.
     */
    @SerializedName("self_survey")
    private Integer self_survey;

    @SerializedName("connect_enabled")
    private int connect_enabled;

    @SerializedName("followup_email_from")
    private String followup_email_from;

    @SerializedName("followup_email_subject")
    private String followup_email_subject;

    @SerializedName("consent_message")
    private String consent_message;

    /**
     * The JSON key send_barcode_to_api maps to a field with a different name. The class reads it
     * only through a Boolean getter, so its value comes from deserialization.
     */
    @SerializedName("send_barcode_to_api")
    private Integer postBarCode;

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

    public String getConvention_name() {
        return convention_name;
    }

    public void setConvention_name(String convention_name) {
        this.convention_name = convention_name;
    }

    public String getConvention_start_date() {
        return convention_start_date;
    }

    public void setConvention_start_date(String convention_start_date) {
        this.convention_start_date = convention_start_date;
    }

    public String getConvention_end_date() {
        return convention_end_date;
    }

    public void setConvention_end_date(String convention_end_date) {
        this.convention_end_date = convention_end_date;
    }

    public String getConvention_permission_type() {
        return convention_permission_type;
    }

    public void setConvention_permission_type(String convention_permission_type) {
        this.convention_permission_type = convention_permission_type;
    }

    public String getEmail_template() {
        return email_template;
    }

    public void setEmail_template(String email_template) {
        this.email_template = email_template;
    }

    public String getConvention_password() {
        return convention_password;
    }

    public void setConvention_password(String convention_password) {
        this.convention_password = convention_password;
    }

    public String getConvention_scanstring_delimiter() {
        return convention_scanstring_delimiter;
    }

    public void setConvention_scanstring_delimiter(String convention_scanstring_delimiter) {
        this.convention_scanstring_delimiter = convention_scanstring_delimiter;
    }

    public String getIs_active() {
        return is_active;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
    }

    public String getConvention_scanstring() {
        return convention_scanstring;
    }

    public void setConvention_scanstring(String convention_scanstring) {
        this.convention_scanstring = convention_scanstring;
    }

    public String getBarcode_type() {
        return barcode_type;
    }

    public void setBarcode_type(String barcode_type) {
        this.barcode_type = barcode_type;
    }

    public String getBadge_mapping_enabled() {
        return badge_mapping_enabled;
    }

    public void setBadge_mapping_enabled(String badge_mapping_enabled) {
        this.badge_mapping_enabled = badge_mapping_enabled;
    }

    public String getIs_api() {
        return is_api;
    }

    public void setIs_api(String is_api) {
        this.is_api = is_api;
    }

    public String getProvider_id() {
        return provider_id;
    }

    public void setProvider_id(String provider_id) {
        this.provider_id = provider_id;
    }

    /**
     * Returns the live list in the order of the JSON array, since Gson keeps array order.
     */
    public List<apiFormFields> getForm_fields() {
        return form_fields;
    }

    public void setForm_fields(List<apiFormFields> form_fields) {
        this.form_fields = form_fields;
    }

    public String getIs_admin() {
        return is_admin;
    }

    public void setIs_admin(String is_admin) {
        this.is_admin = is_admin;
    }

    public List<apiFormFieldOptions> getForm_field_options() {
        return form_field_options;
    }

    public void setForm_field_options(List<apiFormFieldOptions> form_field_options) {
        this.form_field_options = form_field_options;
    }

    /**
     * Returns the live map rather than a copy, so a caller that adds or removes entries changes
     * this convention.
     */
    public Map<String,apiConventionAdmin> getUsers() {
        return users;
    }

    public void setUsers(Map<String,apiConventionAdmin> users) {
        this.users = users;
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

    public Integer getSelf_survey() {
        return self_survey;
    }

    public void setSelf_survey(Integer self_survey) {
        this.self_survey = self_survey;
    }

    /**
     * Returns 0 both for a missing key and for an explicit 0, so the two cases cannot be told
     * apart.
     */
    public int getConnect_enabled() {
        return connect_enabled;
    }

    public void setConnect_enabled(int connect_enabled) {
        this.connect_enabled = connect_enabled;
    }

    public String getConsent_message() {
        return consent_message;
    }

    public void setConsent_message(String consent_message) {
        this.consent_message = consent_message;
    }

    /**
     * The Integer is unboxed before comparing, so this compares by value: 1 gives true, while 0 or
     * 2 give false. A null postBarCode, when the key was absent, gives false.
     */
    public Boolean getPostBarCode()
    {
        return (postBarCode != null && postBarCode == 1 ? true : false);
    }
}
