/*
 * Callback interface; GetFollowUpToken receives a GetFollowUpTokenResponse from whoever invokes
 * it.
 */
package com.valnotix.adr.service.interfaces;

import com.valnotix.adr.service.response.GetFollowUpTokenResponse;

public interface IGetFollowUpTokenCountDelegate
{
    void GetFollowUpToken (GetFollowUpTokenResponse response);
}
