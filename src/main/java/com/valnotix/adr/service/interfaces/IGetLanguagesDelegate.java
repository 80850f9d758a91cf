/*
 * Callback interface that passes a GetLanguagesResponse to GetLanguagesComplete.
 */
package com.valnotix.adr.service.interfaces;

import com.valnotix.adr.service.response.GetLanguagesResponse;

public interface IGetLanguagesDelegate {
    void GetLanguagesComplete(GetLanguagesResponse languagesResponse);
}
