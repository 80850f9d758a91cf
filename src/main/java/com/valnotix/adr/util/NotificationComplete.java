/*
 * Single-method callback that NewNotificationRunnable invokes before broadcasting the
 * new-notification intent.
 */
package com.valnotix.adr.util;

public interface NotificationComplete {
    void done();
}
