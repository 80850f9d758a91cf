/*
 * Base response extended with a single apiLead result in the lead field.
 */
package com.valnotix.adr.service;

import com.valnotix.adr.service.response.BaseResponse;

public class GetLeadResponse extends BaseResponse {
    public apiLead lead;
}
