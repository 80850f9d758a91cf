/*
 * Callback receiving a PostRegisterDealerResponse and a password string, so the implementer gets
 * both in one call.
 */
package com.valnotix.adr.service.interfaces;

import com.valnotix.adr.service.response.PostRegisterDealerResponse;

public interface IPostRegisterDealerDelegate {
    void PostRegisterDealerComplete(PostRegisterDealerResponse postRegisterDealerResponse, String password);
}
