/*
 * Device registration data: a device token, a push-enabled flag and the
 * sns_platform_application_name string.
 */
package com.valnotix.adr.service.request;

public class PostDeviceRequest {
    public String device_token;
    public boolean push_notifications_enabled;
    public String sns_platform_application_name;
}
