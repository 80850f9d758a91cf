package com.valnotix.adr.db.models;

import com.j256.ormlite.field.DatabaseField;

/**
 * Analytics event kept until it is posted to 2/events.json.
 */
public class AnalyticsEvent {

    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private String action;

    @DatabaseField
    private String object;

    @DatabaseField
    private String params;
}
