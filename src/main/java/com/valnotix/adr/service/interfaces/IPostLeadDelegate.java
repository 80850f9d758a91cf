/*
 * Callback receiving only a PostLeadResponse, without the barcodeId that IPostLeadBadgeDelegate
 * also passes.
 */
package com.valnotix.adr.service.interfaces;

import com.valnotix.adr.service.response.PostLeadResponse;

public interface IPostLeadDelegate {
    void PostLeadComplete(PostLeadResponse postLeadResponse);
}
