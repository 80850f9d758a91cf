/*
 * Callback interface that passes a GetMediaResponse to GetMediaComplete.
 */
package com.valnotix.adr.service.interfaces;

import com.valnotix.adr.service.response.GetMediaResponse;

public interface IGetMediaDelegate {
    void GetMediaComplete(GetMediaResponse mediaResponse);
}
