/*
 * Callback receiving a PostLeadResponse together with a dbId string on completion.
 */
package com.valnotix.adr.service;

import com.valnotix.adr.service.response.PostLeadResponse;

public interface IPostBusinessCardDelegate {
    void PostBusinessCardComplete(PostLeadResponse response, String dbId);
}
