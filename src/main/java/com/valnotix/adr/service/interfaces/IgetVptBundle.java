/*
 * Callback interface handing an apiVptBundle to GetVptComplete.
 */
package com.valnotix.adr.service.interfaces;

import com.valnotix.adr.service.apimodels.apiVptBundle;

public interface IgetVptBundle {
    void GetVptComplete(apiVptBundle response);
}
