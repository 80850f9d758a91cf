/*
 * Callback receiving a PostDeviceResponse together with a request string, both supplied by the
 * caller.
 */
package com.valnotix.adr.service.interfaces;

import com.valnotix.adr.service.response.PostDeviceResponse;

public interface IPostDeviceDelegate {
    void PostDeviceComplete(PostDeviceResponse response, String request);
}
