/*
 * Notification result adding one apiNotificationList object to the base status fields.
 */
package com.valnotix.adr.service.response;

import com.valnotix.adr.service.apimodels.apiNotificationList;

public class GetNotificationsResponse extends BaseResponse
{
    public apiNotificationList notificationLists;
}
