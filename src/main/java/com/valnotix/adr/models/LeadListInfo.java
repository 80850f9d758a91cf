package com.valnotix.adr.models;

/**
 * One answer of a lead fetched from the server: the lead form field's name and its value.
 */
public class LeadListInfo {
    private final String name;
    private final String value;

    public LeadListInfo(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
