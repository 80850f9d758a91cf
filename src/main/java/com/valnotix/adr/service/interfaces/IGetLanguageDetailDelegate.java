/*
 * Callback interface handing a GetLanguageDetailResponse to the implementer's
 * GetLanguageDetailComplete method.
 */
package com.valnotix.adr.service.interfaces;

import com.valnotix.adr.service.response.GetLanguageDetailResponse;

public interface IGetLanguageDetailDelegate {
    void GetLanguageDetailComplete(GetLanguageDetailResponse accountDetailResponse);
}
