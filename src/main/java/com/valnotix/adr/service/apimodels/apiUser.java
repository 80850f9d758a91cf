/*
 * Holds the user record Gson builds from the login and account replies. The field names copy the
 * snake_case JSON keys, and any key missing from a reply leaves its field null, so each getter may
 * return null.
 */
package com.valnotix.adr.service.apimodels;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Gson model of the logged-in user, as sent with the login and account replies.
 */
public class apiUser {

    @SerializedName("id")
    private Integer id;

    /**
     * Both ids are Integer, so a missing value reads as null rather than 0.
     */
    @SerializedName("account_id")
    private Integer account_id;

    @SerializedName("first_name")
    private String first_name;

    @SerializedName("last_name")
    private String last_name;

    @SerializedName("email")
    private String email;

    @SerializedName("role_id")
    private Integer role_id;

    @SerializedName("profile_url")
    private String profile_url;

    /**
     * Kept as text, so a code with leading zeros or letters comes back as sent.
     */
    @SerializedName("zip_code")
    private String zip_code;

    @SerializedName("dealer_phone_number")
    private String dealer_phone_number;

    /** Null when the key is missing. */
    @SerializedName("regions")
    private List<apiRegion> regions;

    public Integer getId() {
        return id;
    }

    public Integer getAccount_id() {
        return account_id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getEmail() {
        return email;
    }

    public Integer getRole_id() {
        return role_id;
    }

    public String getProfile_url() {
        return profile_url;
    }

    public String getZip_code() {
        return zip_code;
    }

    public String getDealer_phone_number() {
        return dealer_phone_number;
    }

    /**
     * Returns the deserialized list itself, not a copy; check it for null before iterating.
     */
    public List<apiRegion> getRegions() {
        return regions;
    }
}
