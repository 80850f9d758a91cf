/*
 * Base response carrying apiTheme values keyed by string, which Gson reads from the JSON field
 * named themes.
 */
package com.valnotix.adr.service;

import com.google.gson.annotations.SerializedName;
import com.valnotix.adr.service.apimodels.apiTheme;
import com.valnotix.adr.service.response.BaseResponse;

import java.util.Map;

public class GetThemeResponse extends BaseResponse {
    @SerializedName("themes")
    public Map<String, apiTheme> themes;
}
