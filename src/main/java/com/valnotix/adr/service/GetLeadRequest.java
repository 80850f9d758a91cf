/*
 * Plain holder of an access token, GUID and URL in public fields.
 */
package com.valnotix.adr.service;

class GetLeadRequest {
    public String accessToken;
    public String GUID;
    public String URL;
}
