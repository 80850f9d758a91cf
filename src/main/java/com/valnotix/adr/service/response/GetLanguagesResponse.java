/*
 * Language list result whose public Languages field can also be assigned through setapiLanguages.
 */
package com.valnotix.adr.service.response;

import com.valnotix.adr.service.apimodels.apiLanguages;

public class GetLanguagesResponse extends BaseResponse
{
    public apiLanguages Languages;

    public void setapiLanguages(apiLanguages languages)
    {
     Languages= languages;
    }
}
