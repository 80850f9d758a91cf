/*
 * Callback receiving a PostRegisterResponse and a password string in one call.
 */
package com.valnotix.adr.service.interfaces;

import com.valnotix.adr.service.response.PostRegisterResponse;

public interface IPostRegisterDelegate {
    void PostRegisterComplete(PostRegisterResponse postRegisterResponse, String password);
}
