/*
 * Carries a list of AnalyticsEvent objects; the SerializedName annotation makes Gson write and
 * read it under the key events.
 */
package com.valnotix.adr.service.request;

import com.google.gson.annotations.SerializedName;
import com.valnotix.adr.db.models.AnalyticsEvent;

import java.util.List;

public class PostEventsRequest {

    @SerializedName("events")
    public List<AnalyticsEvent> events;
}
