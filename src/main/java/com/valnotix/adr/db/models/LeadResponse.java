/*
 * ORMLite row for one answer of a lead: the field key, the answer text and links to the lead and
 * its lead form field. Both links auto-refresh, so each response read from the database also loads
 * its Lead and LeadField with extra queries.
 */
package com.valnotix.adr.db.models;

import com.j256.ormlite.field.DatabaseField;

/**
 * The answer of a lead to one lead form field.
 */
public class LeadResponse {

    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private String key;

    @DatabaseField
    private String response;

    /**
     * Stored as the lead's guid.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = "lead_guid")
    private Lead lead;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private LeadField leadField;

    public void setLead(Lead lead) {
        this.lead = lead;
    }

    public void setLeadField(LeadField leadField) {
        this.leadField = leadField;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public LeadField getLeadField() {
        return leadField;
    }

    public String getResponse() {
        return response;
    }

    public Integer getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public Lead getLead() {
        return lead;
    }

    /**
     * The id is normally generated on create; this setter overrides the value held in memory.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
