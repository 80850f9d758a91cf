/*
 * Callback interface handing a PostEventsResponse to PostEventsComplete.
 */
package com.valnotix.adr.service.interfaces;

import com.valnotix.adr.service.response.PostEventsResponse;

public interface IPostEventsDelegate {
    void PostEventsComplete(PostEventsResponse postEventsResponse);
}
