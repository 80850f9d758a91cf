/*
 * Callback interface whose only method hands an implementer a GetAccountDetailResponse.
 */
package com.valnotix.adr.service.interfaces;

import com.valnotix.adr.service.response.GetAccountDetailResponse;

public interface IGetAccountDetailDelegate {
    void GetAccountDetailComplete(GetAccountDetailResponse accountDetailResponse);
}
