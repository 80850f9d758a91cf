/*
 * Callback interface handing a LoginResponse to the implementer's LoginComplete.
 */
package com.valnotix.adr.service.interfaces;

import com.valnotix.adr.service.response.LoginResponse;

public interface ILoginDelegate {
    void LoginComplete(LoginResponse loginResponse);
}
