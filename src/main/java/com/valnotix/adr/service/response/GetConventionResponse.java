/*
 * Convention result adding one apiConventions object to the base status fields.
 */
package com.valnotix.adr.service.response;

import com.valnotix.adr.service.apimodels.apiConventions;

public class GetConventionResponse extends BaseResponse
{
    public apiConventions conventionsList;
}
