/*
 * Language detail result; Language binds to the JSON key language and can also be assigned through
 * setApiLanguage.
 */
package com.valnotix.adr.service.response;

import com.google.gson.annotations.SerializedName;
import com.valnotix.adr.service.apimodels.apiLanguage;

public class GetLanguageDetailResponse extends BaseResponse
{
    @SerializedName("language")
    public apiLanguage Language;

    public void setApiLanguage(apiLanguage language)
    {
        Language = language;
    }
}
