/*
 * Carries a list of Lead objects, starting empty so callers can add without a null check.
 */
package com.valnotix.adr.service.request;

import com.valnotix.adr.db.models.Lead;

import java.util.ArrayList;
import java.util.List;

public class PostLeadRequest {

    public List<Lead> leads = new ArrayList<>();
}
