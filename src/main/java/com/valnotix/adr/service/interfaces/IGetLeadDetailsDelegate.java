package com.valnotix.adr.service.interfaces;

import com.valnotix.adr.models.LeadListInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Callback of a lead lookup by guid. The map holds the fetched lead's answers under its guid; it
 * is empty when the server had no such lead, so the caller falls back to the stored copy.
 */
public interface IGetLeadDetailsDelegate {
    void GetLeadComplete(HashMap<String, ArrayList<LeadListInfo>> leadInfo);
}
