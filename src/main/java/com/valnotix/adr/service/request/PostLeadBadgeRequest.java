/*
 * Badge lead data: barcode, business_card, lead_id and convention_id, all held as strings.
 */
package com.valnotix.adr.service.request;

public class PostLeadBadgeRequest {
    public String barcode;
    public String business_card;
    public String lead_id;
    public String convention_id;
}
