package com.valnotix.adr.service.apimodels;

import com.google.gson.annotations.SerializedName;
import java.util.Map;

/**
 * Gson model of a language. The id is boxed as an Integer, as ModelMapper.MapLanguage casts it.
 */
public class apiLanguage {

    @SerializedName("id")
    private Integer id;

    @SerializedName("code")
    private String code;

    @SerializedName("name")
    private String name;

    /** Label text keyed by label key; null when the key is missing. */
    @SerializedName("labels")
    private Map<String, String> labels;

    public Integer getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getLabels() {
        return labels;
    }
}
