/*
 * Wraps a list of apiLeadPostObject items in a leads field; the constructor stores the given list
 * itself.
 */
package com.valnotix.adr.service;

import java.util.ArrayList;
import java.util.List;

class LeadPostRequest {
	public List<apiLeadPostObject> leads;

    public LeadPostRequest(ArrayList<apiLeadPostObject> leads){
        this.leads = leads;
    }
}
