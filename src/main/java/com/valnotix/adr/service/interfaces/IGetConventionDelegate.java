/*
 * Callback interface that hands a GetConventionResponse to GetConventionComplete on the
 * implementer.
 */
package com.valnotix.adr.service.interfaces;

import com.valnotix.adr.service.response.GetConventionResponse;

public interface IGetConventionDelegate {
    void GetConventionComplete(GetConventionResponse groupsResponse);
}
