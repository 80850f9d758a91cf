/*
 * Carries the list of apiNotification objects found under the JSON key "notifications".
 */
package com.valnotix.adr.service.apimodels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class apiNotificationList {
  /**
   * Starts as null, so getNotifications returns null rather than an empty list when the key is
   * absent.
   */
  @SerializedName("notifications")
  private List<apiNotification> notifications = null;

  public List<apiNotification> getNotifications() {
    return notifications;
  }

  public void setNotifications(List<apiNotification> notifications) {
    this.notifications = notifications;
  }
}
