/*
 * Holds the access token, language code and URL for a language-detail fetch.
 */
package com.valnotix.adr.service.request;

public class GetLanguageDetailRequest {
    public String accessToken;
    public String languageCode;
    public String URL;

}
