/*
 * Callback interface passing a GetNotificationsResponse to its one completion method.
 */
package com.valnotix.adr.service.interfaces;

import com.valnotix.adr.service.response.GetNotificationsResponse;

public interface IGetNotificationsDelegate {
    void GetNotificationsComplete(GetNotificationsResponse notificationsResponse);
}
