/*
 * Parameters for a media fetch; unlike the categories request it carries a list of language codes
 * instead of one.
 */
package com.valnotix.adr.service.request;

import com.valnotix.adr.db.models.ContentGroup;

import java.util.List;

public class GetMediaRequest {
    public ContentGroup contentGroup;
    public List<String> languageCodes;
    public String accessToken;
    public String URL;


}
