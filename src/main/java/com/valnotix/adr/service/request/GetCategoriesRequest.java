/*
 * Parameters for a categories fetch: a ContentGroup, language code, access token, URL and a lite
 * flag kept as a String.
 */
package com.valnotix.adr.service.request;

import com.valnotix.adr.db.models.ContentGroup;

public class GetCategoriesRequest {
    public ContentGroup contentGroup;
    public String languageCode;
    public String accessToken;
    public String lite;
    public String URL;
}
