/*
 * Follow-up token result adding one apiFollowUpToken object to the base status fields.
 */
package com.valnotix.adr.service.response;

import com.valnotix.adr.service.apimodels.apiFollowUpToken;

public class GetFollowUpTokenResponse  extends BaseResponse
{
    public apiFollowUpToken apiFollowUpToken;
}
