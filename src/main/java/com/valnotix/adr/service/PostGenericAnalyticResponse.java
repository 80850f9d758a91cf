/*
 * Base response with no extra fields, delivered to IPostGenericEventsDelegate when events are
 * posted.
 */
package com.valnotix.adr.service;

import com.valnotix.adr.service.response.BaseResponse;

public class PostGenericAnalyticResponse extends BaseResponse {
}
