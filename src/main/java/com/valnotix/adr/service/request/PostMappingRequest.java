/*
 * Lead fields for a mapping post, plus a delimeter string and URL; the list starts empty so
 * callers can add directly.
 */
package com.valnotix.adr.service.request;

import com.valnotix.adr.db.models.LeadField;

import java.util.ArrayList;
import java.util.List;

public class PostMappingRequest {
    public List<LeadField> leadFields = new ArrayList<>();
    public String delimeter;
    public String URL;
}
