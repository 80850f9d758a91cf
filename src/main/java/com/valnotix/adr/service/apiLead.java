/*
 * Holds one captured lead as Gson reads it from or writes it to JSON, with each field bound to the
 * key in its @SerializedName. Getters and setters pass values through unchanged and check nothing,
 * so the date and the consent value stay the raw strings that the JSON carried.
 */
package com.valnotix.adr.service;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class apiLead {

    @SerializedName("convention_id")
    private String convention_id;

    /**
     * This is a boxed Integer, so it is null when the JSON has no id key.
     */
    @SerializedName("id")
    private Integer id;

    /**
     * This is a primitive boolean, so a lead whose JSON lacks this key reads as false rather than
     * null.
     */
    @SerializedName("sentServer")
    private boolean sentServer;

    @SerializedName("guid")
    private String guid;

    @SerializedName("consent_opt_in")
    private String consent_opt_in;

    @SerializedName("date")
    private String date;

    @SerializedName("scanString")
    private String scanString;

    @SerializedName("url")
    private String url;

    /**
     * Holds extra name-value pairs. Nothing initializes it, so it stays null when the key is
     * absent, and callers must check it before iterating.
     */
    @SerializedName("leadAttributes")
    private HashMap<String,String> leadAttributes;

    public String getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(String convention_id) {
        this.convention_id = convention_id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public boolean isSentServer() {
        return sentServer;
    }

    public void setSentServer(boolean sentServer) {
        this.sentServer = sentServer;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getScanString() {
        return scanString;
    }

    public void setScanString(String scanString) {
        this.scanString = scanString;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getConsent_opt_in() {
        return consent_opt_in;
    }

    public void setConsent_opt_in(String consent_opt_in) {
        this.consent_opt_in = consent_opt_in;
    }

    public HashMap<String,String> getLeadAttributes() {
        return leadAttributes;
    }

    public void setLeadAttributes(HashMap<String,String> leadAttributes) {
        this.leadAttributes = leadAttributes;
    }


}
