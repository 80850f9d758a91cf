package com.valnotix.adr.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.HashMap;

/**
 * Analytics event kept until it is posted to the v3 events endpoint; only its parameter map is
 * sent, grouped by the account it was recorded for.
 */
public class GenericAnalyticsEvent {

    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private Integer accountId;

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private HashMap<String, String> parameters;

    public HashMap<String, String> getParameters() {
        return parameters;
    }

    public void setParameters(HashMap<String, String> parameters) {
        this.parameters = parameters;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }
}
