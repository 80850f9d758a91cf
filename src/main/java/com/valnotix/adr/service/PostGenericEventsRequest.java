/*
 * Holds a list of string-to-string maps, which Gson serializes under the JSON key events.
 */
package com.valnotix.adr.service;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class PostGenericEventsRequest {
    @SerializedName("events")
    public List<HashMap<String, String>> events;

}
