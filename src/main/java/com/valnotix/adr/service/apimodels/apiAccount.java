/*
 * Carries one account's profile and branding values as Gson maps them from JSON, one field per
 * key. Access goes through getters and setters, which copy no values and check nothing. toString
 * returns the name, so the account prints as its name and the method can return null.
 */
package com.valnotix.adr.service.apimodels;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class apiAccount {

    @SerializedName("id")
    private Integer id;

    @SerializedName("name")
    private String name;

    private String first_name;

    private String last_name;

    @SerializedName("subdomain")
    private String subdomain;

    @SerializedName("tracking_id")
    private String tracking_id;

    @SerializedName("flurry_id")
    private String flurry_id;

    @SerializedName("theme_color")
    private String theme_color;

    @SerializedName("theme_logo")
    private String theme_logo;

    @SerializedName("theme_copy")
    private String theme_copy;

    @SerializedName("theme_image")
    private String theme_image;

    @SerializedName("logo_login")
    private String logo_login;

    @SerializedName("logo_header")
    private String logo_header;

    /**
     * Starts as an empty map, so a response without account_settings leaves an empty map rather
     * than null when Gson builds the object through its no-argument constructor. A JSON null or
     * setAccount_settings(null) still makes it null. Values are typed Object, so callers must cast
     * each entry, and Gson's default handling turns JSON numbers into Double.
     */
    @SerializedName("account_settings")
    private HashMap<String,Object> account_settings = new HashMap<String,Object>();

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getSubdomain() {
        return subdomain;
    }

    public void setSubdomain(String subdomain) {
        this.subdomain = subdomain;
    }

    public String getTracking_id() {
        return tracking_id;
    }

    public void setTracking_id(String tracking_id) {
        this.tracking_id = tracking_id;
    }

    public String getFlurry_id() {
        return flurry_id;
    }

    public void setFlurry_id(String flurry_id) {
        this.flurry_id = flurry_id;
    }

    public String getTheme_color() {
        return theme_color;
    }

    public void setTheme_color(String theme_color) {
        this.theme_color = theme_color;
    }

    public String getTheme_logo() {
        return theme_logo;
    }

    public void setTheme_logo(String theme_logo) {
        this.theme_logo = theme_logo;
    }

    public String getTheme_copy() {
        return theme_copy;
    }

    public void setTheme_copy(String theme_copy) {
        this.theme_copy = theme_copy;
    }

    public String getTheme_image() {
        return theme_image;
    }

    public void setTheme_image(String theme_image) {
        this.theme_image = theme_image;
    }

    public String getLogo_login() {
        return logo_login;
    }

    public void setLogo_login(String logo_login) {
        this.logo_login = logo_login;
    }

    public String getLogo_header() {
        return logo_header;
    }

    public void setLogo_header(String logo_header) {
        this.logo_header = logo_header;
    }

    public HashMap<String,Object> getAccount_settings() {
        return account_settings;
    }

    public void setAccount_settings(HashMap<String,Object> account_settings) {
        this.account_settings = account_settings;
    }

    @Override
    public String toString() {
        // Returns the raw name, which is null when the key was absent, so any display that relies
        // on toString must allow for null.
        return getName();
    }
}
