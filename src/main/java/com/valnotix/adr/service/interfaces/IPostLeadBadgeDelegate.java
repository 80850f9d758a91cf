/*
 * Callback receiving a PostLeadResponse plus a barcodeId string passed alongside it.
 */
package com.valnotix.adr.service.interfaces;

import com.valnotix.adr.service.response.PostLeadResponse;

public interface IPostLeadBadgeDelegate {
    void PostLeadComplete(PostLeadResponse postLeadResponse, String barcodeId);
}
