package com.valnotix.adr.models;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Values read from a business card, keyed by the names the server used (e.g. first_name,
 * email, or a lead form field's own name). Lead form fields look their value up by name.
 */
public class BusinessCardModel {
    private final HashMap<String, String> values = new HashMap<>();

    /**
     * Adds the server's values; a later value replaces an earlier one with the same name.
     */
    public void createBusinessCardFromString(HashMap<String, String> card) {
        for (Map.Entry<String, String> entry : card.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                values.put(normalize(entry.getKey()), entry.getValue());
            }
        }
    }

    /**
     * The value for a form field name, matched ignoring case, spaces and underscores, so
     * "First Name" finds first_name. Empty when the card has none.
     */
    public String parseBusinessCard(String fieldName) {
        if (fieldName == null) {
            return "";
        }
        String value = values.get(normalize(fieldName));
        return value == null ? "" : value;
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    private static String normalize(String name) {
        return name.replaceAll("[\\s_]", "").toLowerCase(Locale.ENGLISH);
    }
}
